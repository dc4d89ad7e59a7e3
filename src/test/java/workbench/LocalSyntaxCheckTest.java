/*
 * Runs the local and localmember commands of Workbench on folders that hold COBOL sources and a
 * shell script acting as a preprocessor. The tests check the markers the local check prints, that
 * the BuildOutput folder is removed, which preprocessor groups from resource.properties run, the
 * environment the preprocessor sees, and the folder order used to find a member by name and
 * extension.
 */
package workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LocalSyntaxCheckTest {
	/** A preprocessor: its arguments are the file to record its environment in and its output, then the source. */
	private static final String RECORDING_PREPROCESSOR = "#!/bin/sh\nenv > \"$1\"\nsed 's/WS-B/WS-A/' \"$3\" > \"$2\"\n";

	@BeforeAll
	static void startPlatform() throws Exception {
		Workbench.start();
	}

	private static Path folder(String settings) throws Exception {
		Path folder = TestSystem.create(settings, "prog1.cbl", TestSystem.PROG1, "clean.cbl", TestSystem.CLEAN, "pp.sh", RECORDING_PREPROCESSOR);
		// Without the execute bit the script could not be launched as a preprocessor.
		folder.resolve("pp.sh").toFile().setExecutable(true);
		return folder;
	}

	/**
	 * Writes preprocessor group n: the script, its arguments (an envN file in the folder and the
	 * output name outN.cbl), the output setting and two variables; ACTIVE is left out when active
	 * is null.
	 */
	private static String group(int n, String active, Path folder) {
		return "PREPROCESSOR." + n + ".NAME=" + folder.resolve("pp.sh") + "\nPREPROCESSOR." + n + ".ARGUMENTS=" + folder.resolve("env" + n)
				+ " out" + n + ".cbl\nPREPROCESSOR." + n + ".OUTPUT=out" + n + ".cbl\nPREPROCESSOR." + n + ".ENVVARS=GROUP=" + n + ";MODE=TEST\n"
				+ (active == null ? "" : "PREPROCESSOR." + n + ".ACTIVE=" + active + "\n");
	}

	@Test
	void localCheckPostsTheCompilerMessagesAndRemovesTheBuildOutput() throws Exception {
		Path folder = folder("");
		assertEquals("prog1.cbl:7: error: 'WS-B' is not defined\nprog1.cbl:9: error: 'WS-C' is not defined\n",
				Workbench.run("local", folder.resolve("prog1.cbl").toString()));
		assertEquals("No problems on clean.cbl\n", Workbench.run("local", folder.resolve("clean.cbl").toString()));
		assertFalse(Files.exists(folder.resolve("BuildOutput")));
	}

	@Test
	void activePreprocessorsRewriteTheSourceTheCompilerChecks() throws Exception {
		Path active = folder("");
		Files.writeString(active.resolve("resource.properties"), group(1, "true", active));
		assertEquals("prog1.cbl:9: error: 'WS-C' is not defined\n", Workbench.run("local", active.resolve("prog1.cbl").toString()));
		Path inactive = folder("");
		Files.writeString(inactive.resolve("resource.properties"), group(1, "FALSE", inactive));
		assertTrue(Workbench.run("local", inactive.resolve("prog1.cbl").toString()).startsWith("prog1.cbl:7:"));
		assertFalse(Files.exists(inactive.resolve("env1")));
		Path oneQualifies = folder("");
		// With group 1 set to FALSE and group 2 without ACTIVE, the source is still rewritten, and
		// both env files exist, so group 1 runs as well once a group qualifies.
		Files.writeString(oneQualifies.resolve("resource.properties"), group(1, "FALSE", oneQualifies) + group(2, null, oneQualifies));
		assertEquals("prog1.cbl:9: error: 'WS-C' is not defined\n", Workbench.run("local", oneQualifies.resolve("prog1.cbl").toString()));
		assertTrue(Files.exists(oneQualifies.resolve("env1")) && Files.exists(oneQualifies.resolve("env2")));
	}

	@Test
	void thePreprocessorRunsInTheCompilersEnvironment() throws Exception {
		Path folder = folder("");
		Files.writeString(folder.resolve("resource.properties"), group(1, "TRUE", folder));
		Workbench.run("local", folder.resolve("prog1.cbl").toString());
		List<String> environment = Files.readAllLines(folder.resolve("env1"));
		// The preprocessor sees LANG built from the JVM default locale, e.g. en_US, the group's
		// own variables, and NLSPATH, PATH and LD_LIBRARY_PATH values that contain /usr/bin and
		// use semicolons as separators.
		assertTrue(environment.contains("LANG=" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry()), environment.toString());
		assertTrue(environment.contains("GROUP=1") && environment.contains("MODE=TEST"), environment.toString());
		assertTrue(environment.contains("NLSPATH=/usr/bin/%L/%N"), environment.toString());
		assertTrue(environment.stream().anyMatch(variable -> variable.startsWith("PATH=/usr/bin;")), environment.toString());
		assertTrue(environment.stream().anyMatch(variable -> variable.matches("LD_LIBRARY_PATH=/.*;/usr/bin(;.*)?")), environment.toString());
	}

	@Test
	void localMemberComesFromTheFirstFolderThatHasIt() throws Exception {
		Path first = TestSystem.create("", "CPYA.cpy", "first A\n");
		Path second = TestSystem.create("", "CPYA.cpy", "second A\n", "CPYB.cpy", "second B\n", "CPYC", "no extension\n");
		// Folders are searched in the order given: CPYA exists in both and comes from the first,
		// and an empty extension finds a file that has no extension.
		assertEquals("first A\n", Workbench.run("localmember", "CPYA", ".cpy", first.toString(), second.toString()));
		assertEquals("second B\n", Workbench.run("localmember", "CPYB", ".cpy", first.toString(), second.toString()));
		assertEquals("no extension\n", Workbench.run("localmember", "CPYC", "", first.toString(), second.toString()));
		assertEquals("No member CPYD found\n", Workbench.run("localmember", "CPYD", ".cpy", first.toString(), second.toString()));
	}
}
