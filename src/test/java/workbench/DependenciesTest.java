/*
 * Runs the deps, feedback and member commands of Workbench against folders built by TestSystem,
 * and checks their printed output and which data sets remain afterwards. The platform starts once
 * for the whole class. One test calls DefaultGetDependencies directly to see it reject a
 * properties object of another class.
 */
package workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultGetDependencies;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;

import java.lang.reflect.Proxy;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DependenciesTest {
	@BeforeAll
	static void startPlatform() throws Exception {
		Workbench.start();
	}

	private static String feedback(String member, int line, String text) {
		return "<feedback source=\"" + member + "\" rc=\"8\"><message file=\"" + member + "\" line=\"" + line
				+ "\" severity=\"8\">" + text + "</message><message file=\"USER.COPY1(CPYA)\" line=\"1\" severity=\"8\">in a copy</message></feedback>";
	}

	@Test
	void depsListsTheCopyMembersAShowDependenciesJobRead() throws Exception {
		Path system = TestSystem.create("");
		// The copy members come back in data set order, and the dependency job's JCL is left in
		// the cache project under the member name with a SET naming SHOWDPND.
		assertEquals("USER.COPY1(CPYA)\nUSER.COPY2(CPYB)\n", Workbench.run("deps", system.toString(), "USER.COBOL(USECPY)"));
		assertTrue(Files.readString(CacheManager.getProject().getLocation().append("USECPY").toFile().toPath())
				.contains("\n//        SET FELJOB=SHOWDPND\n"));
		assertEquals("No dependencies\n", Workbench.run("deps", system.toString(), "USER.COBOL(CLEAN)"));
		// Neither call may leave a feedback data set behind.
		assertEquals("", TestSystem.dataSets(system, "USER.ERRFDBK"));
	}

	@Test
	void depsRefusesPropertiesOfAnotherImplementation() throws Exception {
		IZOSDataSetMember member = (IZOSDataSetMember) Workbench.openSystem(TestSystem.create("").toFile()).getRoot().findMember("USER.COBOL(USECPY)");
		// A proxy that answers every call with null implements the interface but is not
		// DefaultSyntaxCheckProperties.
		ISyntaxCheckProperties other = (ISyntaxCheckProperties) Proxy.newProxyInstance(ISyntaxCheckProperties.class.getClassLoader(),
				new Class<?>[] { ISyntaxCheckProperties.class }, (proxy, method, args) -> null);
		OperationFailedException refused = assertThrows(OperationFailedException.class,
				() -> new DefaultGetDependencies().getDependencies(member, other, new NullProgressMonitor()));
		assertEquals("Invalid syntaxcheck Properties Object", refused.getMessage());
	}

	@Test
	void feedbackPostsTheMessagesOfEveryDataSetNamedAndDeletesThem() throws Exception {
		Path system = TestSystem.create(TestSystem.SETTINGS, "USER.COBOL/PROG1.cbl", TestSystem.PROG1,
				"USER.FB1", feedback("USER.COBOL(PROG1)", 3, "first"), "USER.FB2", feedback("USER.COBOL(PROG1)", 5, "second"),
				"USER.FB3", feedback("USER.COBOL(PROG1)", 7, "third"));
		String copy = "PROG1.cbl: error: USER.COPY1(CPYA) line 1: in a copy\n";
		assertEquals(copy + "PROG1.cbl:7: error: third\n", Workbench.run("feedback", system.toString(), "USER.COBOL(PROG1)", "USER.FB3"));
		assertEquals(copy + copy + "PROG1.cbl:3: error: first\nPROG1.cbl:5: error: second\n",
				Workbench.run("feedback", system.toString(), "USER.COBOL(PROG1)", "USER.FB1", "USER.FB2"));
		// All three feedback data sets are deleted once they have been read.
		assertEquals("", TestSystem.dataSets(system, "USER.FB"));
		// A missing data set at the head of the list fails the whole call, and its name appears in
		// the message.
		OperationFailedException missing = assertThrows(OperationFailedException.class,
				() -> Workbench.run("feedback", system.toString(), "USER.COBOL(PROG1)", "USER.NOPE", "USER.FB1"));
		assertEquals("Not able to find the xml seq data set USER.NOPE", missing.getMessage());
	}

	@Test
	void memberComesFromTheFirstSyslibDataSetThatHasIt() throws Exception {
		// The syslib names no system, so the member is looked for in every known one: these data sets are only here.
		Path system = TestSystem.create(TestSystem.SETTINGS + "COBOL.SYSLIB=MEMBER.COPY1 MEMBER.COPY2\n", "USER.COBOL/USECPY.cbl", TestSystem.USECPY,
				"MEMBER.COPY1/CPYA.cpy", "first A\n", "MEMBER.COPY2/CPYA.cpy", "second A\n", "MEMBER.COPY2/CPYB.cpy", "second B\n");
		// CPYA is in both syslib data sets and comes from MEMBER.COPY1, which is listed first;
		// CPYB exists only in MEMBER.COPY2.
		assertEquals("first A\n", Workbench.run("member", system.toString(), "USER.COBOL(USECPY)", "CPYA"));
		assertEquals("second B\n", Workbench.run("member", system.toString(), "USER.COBOL(USECPY)", "CPYB"));
		assertEquals("No member CPYC found\n", Workbench.run("member", system.toString(), "USER.COBOL(USECPY)", "CPYC"));
	}
}
