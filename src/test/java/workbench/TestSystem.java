/*
 * Builds throwaway system folders for the tests: a temporary directory holding resource.properties
 * with the settings, plus files given as relative path and contents pairs, where a top folder is a
 * data set and a file in it a member. create(String) adds the usual COBOL, copybook, C, PL/I and
 * assembler members to SETTINGS followed by the extra lines, and dataSets lists root entries by
 * name prefix. The sources are package-visible so that the test can reuse them.
 */
package workbench;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Makes a stand-in system's folder: resource.properties and the given files. */
final class TestSystem {
	static final String PROG1 = String.join("\n",
			"       IDENTIFICATION DIVISION.",
			"       PROGRAM-ID. PROG1.",
			"       DATA DIVISION.",
			"       WORKING-STORAGE SECTION.",
			"       01  WS-A PIC X(10).",
			"       PROCEDURE DIVISION.",
			"           MOVE 1 TO WS-B.",
			"           DISPLAY WS-A",
			"           MOVE WS-C TO WS-A.",
			"           STOP RUN.", "");
	/**
	 * Has no data division and no errors; the test renames it to overwrite PROG1.
	 */
	static final String CLEAN = String.join("\n",
			"       IDENTIFICATION DIVISION.",
			"       PROGRAM-ID. CLEAN.",
			"       PROCEDURE DIVISION.",
			"           DISPLAY 'HELLO'.",
			"           STOP RUN.", "");
	static final String USECPY = String.join("\n",
			"       IDENTIFICATION DIVISION.",
			"       PROGRAM-ID. USECPY.",
			"       DATA DIVISION.",
			"       WORKING-STORAGE SECTION.",
			"       COPY CPYA.",
			"       COPY CPYB.",
			"       PROCEDURE DIVISION.",
			"           DISPLAY WS-A WS-B.",
			"           STOP RUN.", "");
	/**
	 * The trailing "" ends the text with a newline, so extra settings appended by create start on
	 * a line of their own.
	 */
	static final String SETTINGS = String.join("\n",
			"JOBCARD=//USERJOB JOB (ACCT),'CHECK',CLASS=A",
			"COBOL.COMPILE.OPTIONS=MAP",
			"COBOL.COMPILE.PROCEDURE=ELAXFCOC",
			"COBOL.COMPILE.STEP=COBOL,20",
			"COBOL.XML.LOCATION=USER.ERRFDBK",
			"COBOL.SYSLIB=USER.COPY1 USER.COPY2",
			"C.COMPILE.PROCEDURE=ELAXFC",
			"C.COMPILE.STEP=C,20",
			"C.XML.LOCATION=USER.EVENTS",
			"PLI.COMPILE.PROCEDURE=ELAXFPLI",
			"PLI.COMPILE.STEP=PLI,20",
			"PLI.XML.LOCATION=USER.ERRFDBK",
			"ASM.COMPILE.PROCEDURE=ELAXFASM",
			"ASM.COMPILE.STEP=ASM,20",
			"ASM.XML.LOCATION=USER.ERRFDBK", "");

	/** A system with the usual data sets and members, and SETTINGS followed by the extra settings. */
	static Path create(String extraSettings) throws IOException {
		// USER.EVENTS/.keep creates the USER.EVENTS folder with no real member, so the C feedback
		// data set exists when a job names it.
		return create(SETTINGS + extraSettings,
				"USER.COBOL/PROG1.cbl", PROG1, "USER.COBOL/CLEAN.cbl", CLEAN, "USER.COBOL/USECPY.cbl", USECPY,
				"USER.COPY1/CPYA.cpy", "       01  WS-A PIC X(10).\n", "USER.COPY2/CPYB.cpy", "       01  WS-B PIC X(10).\n",
				"USER.C/PROG4.c", "int main(void) {\n  int x = y;\n  return 0\n}\n",
				"USER.PLI/PROG2.pli", " PROG2: PROC OPTIONS(MAIN);\n END PROG2;\n",
				"USER.ASM/PROG3.asm", "PROG3    CSECT\n         BR    14\n         END\n", "USER.EVENTS/.keep", "");
	}

	/** A folder with the settings and the files, given as path and contents pairs. */
	static Path create(String settings, String... files) throws IOException {
		Path folder = Files.createTempDirectory("HOST");
		Files.writeString(folder.resolve("resource.properties"), settings);
		// files alternates path and contents, so its length must be even; parent folders are
		// created before each write.
		for (int i = 0; i < files.length; i += 2) {
			Files.createDirectories(folder.resolve(files[i]).getParent());
			Files.writeString(folder.resolve(files[i]), files[i + 1]);
		}
		return folder;
	}

	/** The names of the sequential data sets at the root of the system's folder. */
	static String dataSets(Path folder, String prefix) throws IOException {
		// Every root entry whose name begins with the prefix counts, folders included; the names
		// are sorted and joined with spaces, giving "" when none match, and the listing stream is
		// closed afterwards.
		try (var names = Files.list(folder)) {
			return String.join(" ", names.map(path -> path.getFileName().toString()).filter(name -> name.startsWith(prefix)).sorted().toList());
		}
	}
}
