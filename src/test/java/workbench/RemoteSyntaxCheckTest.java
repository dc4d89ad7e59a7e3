/*
 * Tests the remote syntax check and the JCL submit against temporary system folders made by
 * TestSystem, mostly through Workbench's "check" and "submit" commands. The Checker subclass runs
 * DefaultRemoteSyntaxChecker's steps one by one, so a test can change the system between
 * generating the JCL and submitting it. The tests assert the printed markers, the status codes and
 * messages of OperationFailedException, and that no USER.ERRFDBK feedback data set remains after a
 * check.
 */
package workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.services.impl.ServicesUtil;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultCompileOptions;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultRemoteSyntaxChecker;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultSyntaxCheckProperties;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RemoteSyntaxCheckTest {
	@BeforeAll
	static void startPlatform() throws Exception {
		// Runs once before every test here, since each test opens systems through Workbench.
		Workbench.start();
	}

	/** Runs the checker's own steps, so that the job can be changed between them. */
	static class Checker extends DefaultRemoteSyntaxChecker {
		/**
		 * Generates the JCL from the member's populated properties, runs beforeSubmit, then
		 * submits and hands the returned job id to parseErrors with the given monitor;
		 * servicesUtil is the inherited field.
		 */
		void check(Path system, String name, Runnable beforeSubmit, IProgressMonitor monitor) throws Exception {
			IZOSDataSetMember member = (IZOSDataSetMember) Workbench.openSystem(system.toFile()).getRoot().findMember(name);
			generateJCLForSyntaxCheck(member, new ServicesUtil().populatePropertiesObject(member));
			beforeSubmit.run();
			parseErrors(member, servicesUtil.submitGeneratedJCL(member), null, null, monitor);
		}
	}

	@Test
	void checkPostsTheCompilerMessagesAndDeletesTheFeedbackDataSets() throws Exception {
		Path system = TestSystem.create("");
		assertEquals("PROG1.cbl:7: error: 'WS-B' is not defined\nPROG1.cbl:9: error: 'WS-C' is not defined\n",
				Workbench.run("check", system.toString(), "USER.COBOL(PROG1)"));
		assertEquals("No problems on CLEAN.cbl\n", Workbench.run("check", system.toString(), "USER.COBOL(CLEAN)"));
		// USECPY copies CPYA from USER.COPY1 and CPYB from USER.COPY2, both named in COBOL.SYSLIB,
		// so it checks clean.
		assertEquals("No problems on USECPY.cbl\n", Workbench.run("check", system.toString(), "USER.COBOL(USECPY)"));
		assertEquals("No problems on PROG2.pli\n", Workbench.run("check", system.toString(), "USER.PLI(PROG2)"));
		Files.writeString(system.resolve("USER.COPY1/CPYA.cpy"), "       01  WS-A PIC QQQ.\n");
		// Markers without a line print in no set order.
		String copyErrors = Workbench.run("check", system.toString(), "USER.COBOL(USECPY)");
		assertTrue(copyErrors.matches("(USECPY.cbl: error: USER.COPY1\\(CPYA\\) line 1: .*\n)+") && copyErrors.contains(" invalid PICTURE "), copyErrors);
		// USER.ERRFDBK is the COBOL and PL/I feedback location in SETTINGS, so nothing by that
		// name may remain at the folder root after the checks.
		assertEquals("", TestSystem.dataSets(system, "USER.ERRFDBK"));
		// Rewriting PROG1 as clean code shows that the earlier errors are not reported again.
		Files.writeString(system.resolve("USER.COBOL/PROG1.cbl"), TestSystem.CLEAN.replace("CLEAN", "PROG1"));
		assertEquals("No problems on PROG1.cbl\n", Workbench.run("check", system.toString(), "USER.COBOL(PROG1)"));
	}

	@Test
	void propertiesWithNoCompileOptionsOrAdditionalJclStillGetTheSyntaxCheckOptions() throws Exception {
		IZOSDataSetMember member = (IZOSDataSetMember) Workbench.openSystem(TestSystem.create("").toFile()).getRoot().findMember("USER.COBOL(PROG1)");
		DefaultSyntaxCheckProperties properties = (DefaultSyntaxCheckProperties) new ServicesUtil().populatePropertiesObject(member);
		// Empty compile options and null additional JCL must still produce the syntax-check PARM,
		// with no literal "null" in the JCL.
		properties.setCompileOptions(new DefaultCompileOptions());
		properties.setAdditionalJCL(null);
		new DefaultRemoteSyntaxChecker().invokeSyntaxCheckOperation(member, properties, null, null, new NullProgressMonitor());
		// The generated JCL is read from a file named after the member in CacheManager's project.
		String jcl = Files.readString(CacheManager.getProject().getLocation().append("PROG1").toFile().toPath());
		// The PARM.COBOL options are written one per continuation line.
		assertTrue(jcl.contains("// PARM.COBOL=('NOC',\n// 'LIB',\n// 'ADATA',\n// 'EX(ADX(ELAXMGUX))')\n"), jcl);
		assertFalse(jcl.contains("null"), jcl);
		assertEquals("PROG1.cbl:7: error: 'WS-B' is not defined\nPROG1.cbl:9: error: 'WS-C' is not defined\n", Workbench.markers(Adapters.adapt(member, IFile.class)));
	}

	@Test
	void cMessagesComeBackThroughTheEventDataSet() throws Exception {
		Path system = TestSystem.create("");
		String markers = Workbench.run("check", system.toString(), "USER.C(PROG4)");
		assertTrue(markers.matches("PROG4.c:2: error: .*y.* undeclared.*\nPROG4.c:3: error: expected .*\n"), markers);
		// The event member takes the source member's name, PROG4.
		assertTrue(Files.readString(system.resolve("USER.EVENTS/PROG4")).contains("line=\"2\""));
	}

	@Test
	void aJobThatDoesNotCompileEndsInItsOwnFailureAndLeavesNoFeedbackDataSet() throws Exception {
		// The extra line repeats COBOL.SYSLIB with USER.NOPE, which is never created; read as
		// java.util.Properties, the later value wins.
		Path missingSyslib = TestSystem.create("COBOL.SYSLIB=USER.COPY1 USER.NOPE\n");
		OperationFailedException jclError = assertThrows(OperationFailedException.class,
				() -> Workbench.run("check", missingSyslib.toString(), "USER.COBOL(PROG1)"));
		// The status code tells a JCL error apart from the abend below.
		assertEquals(0x60000000, jclError.getStatus().getCode());
		assertEquals("", TestSystem.dataSets(missingSyslib, "USER.ERRFDBK"));
		Path missingMember = TestSystem.create("");
		// Deleting PROG1.cbl after the JCL is generated leaves the job's SYSIN member missing when
		// it runs.
		OperationFailedException abend = assertThrows(OperationFailedException.class, () -> new Checker().check(missingMember,
				"USER.COBOL(PROG1)", () -> missingMember.resolve("USER.COBOL/PROG1.cbl").toFile().delete(), new NullProgressMonitor()));
		assertEquals(0x80000000, abend.getStatus().getCode());
		assertEquals("", TestSystem.dataSets(missingMember, "USER.ERRFDBK"));
	}

	@Test
	void aCancelledMonitorCancelsTheJobAndAnUnknownJobIsReported() throws Exception {
		Path system = TestSystem.create("");
		NullProgressMonitor cancelled = new NullProgressMonitor();
		// The monitor is cancelled before the check starts, so the submitted job is cancelled and
		// the message names its id, JOB and five digits.
		cancelled.setCanceled(true);
		OperationFailedException cancel = assertThrows(OperationFailedException.class,
				() -> new Checker().check(system, "USER.COBOL(PROG1)", () -> { }, cancelled));
		assertTrue(cancel.getMessage().matches("Job JOB\\d{5} has been cancelled"), cancel.getMessage());
		// Swapping in JOB99999 for the submitted job's id makes parseErrors look up a job the
		// checker did not submit.
		Checker unknown = new Checker() {
			@Override
			protected void parseErrors(Object resource, String jobId, String markerResolver, java.util.Map<String, String> map, IProgressMonitor monitor) throws OperationFailedException {
				super.parseErrors(resource, "JOB99999", markerResolver, map, monitor);
			}
		};
		OperationFailedException notFound = assertThrows(OperationFailedException.class,
				() -> unknown.check(system, "USER.COBOL(PROG1)", () -> { }, new NullProgressMonitor()));
		assertEquals("No job filter is defined, or the job could not be found", notFound.getMessage());
	}

	@Test
	void submitRunsALocalJclFileAndTellsHowItEnded() throws Exception {
		// A bare system: no settings, PROG1, an empty CPYA and an empty USER.OUT as the feedback
		// target.
		Path system = TestSystem.create("", "USER.COBOL/PROG1.cbl", TestSystem.PROG1, "USER.COPY1/CPYA.cpy", "", "USER.OUT", "");
		Path jobs = Files.createTempDirectory("jobs");
		// The SYSXMLSD DD ends its first line with a comma, so the submit must join the
		// continuation line to find DSN=USER.OUT.
		String jcl = "//JOB1 JOB (ACCT),CLASS=A\n//STEP1 EXEC PGM=IGYCRCTL\n//SYSLIB DD DSN=USER.COPY1,DISP=SHR\n"
				+ "//SYSXMLSD DD DSN=USER.OUT,\n//   DISP=SHR\n//SYSIN DD DSN=USER.COBOL(PROG1),DISP=SHR\n";
		Files.writeString(jobs.resolve("good.jcl"), jcl);
		// One copy names a SYSLIB data set that does not exist; the next names a SYSIN member,
		// NOPE, that does not exist.
		Files.writeString(jobs.resolve("jclerror.jcl"), jcl.replace("USER.COPY1", "USER.NONE"));
		Files.writeString(jobs.resolve("abend.jcl"), jcl.replace("(PROG1)", "(NOPE)"));
		// PROG1's two errors give return code 8, printed as CC 0008.
		assertTrue(Workbench.run("submit", system.toString(), jobs.resolve("good.jcl").toString()).matches("Job JOB\\d{5} ended: CC 0008\n"));
		assertTrue(Files.readString(system.resolve("USER.OUT")).contains("'WS-C' is not defined"));
		assertTrue(Workbench.run("submit", system.toString(), jobs.resolve("jclerror.jcl").toString()).endsWith("ended: JCL error\n"));
		assertTrue(Workbench.run("submit", system.toString(), jobs.resolve("abend.jcl").toString()).endsWith("ended: ABEND S806\n"));
	}
}
