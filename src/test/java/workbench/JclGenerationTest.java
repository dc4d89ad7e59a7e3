/*
 * Checks the JCL text that the jcl command generates for COBOL, PL/I, assembler and C members,
 * under settings that TestSystem writes into a new host folder. The assertions pin the job card,
 * the procedure EXEC, PARM overrides or COMP symbolics, the SYSLIB concatenation, the feedback and
 * SYSIN DDs, and the feedback data sets allocated along the way. The last test covers allocations
 * that fail, which must end generation with an OperationFailedException.
 */
package workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JclGenerationTest {
	@BeforeAll
	static void startPlatform() throws Exception {
		Workbench.start();
	}

	private static String jcl(Path system, String member) throws Exception {
		// Returns the JCL that Workbench reads back from the cache project after generation.
		return Workbench.run("jcl", system.toString(), member);
	}

	@Test
	void cobolMemberInReplaceModeGetsItsParmOverrideSyslibAndAllocatedFeedbackDataSets() throws Exception {
		Path system = TestSystem.create("");
		String jcl = jcl(system, "USER.COBOL(PROG1)");
		// With no settings the COBOL options go into a PARM.COBOL override, one option per
		// continuation line: the fixed options come first, then the default MAP.
		assertTrue(jcl.startsWith("//USERJOB JOB (ACCT),'CHECK',CLASS=A\n//STP0001 EXEC PROC=ELAXFCOC,\n// CICS=,\n// DB2=,\n// COMP=,\n"
				+ "// PARM.COBOL=('NOC',\n// 'LIB',\n// 'ADATA',\n// 'EX(ADX(ELAXMGUX))',\n// 'MAP')\n"
				+ "//COBOL.SYSLIB DD DISP=SHR,\n//        DSN=USER.COPY1\n//        DD DSN=USER.COPY2,\n//        DISP=SHR\n"
				+ "//COBOL.SYSXMLSD DD DSN=USER.ERRFDBK.PROG1.T0000001,\n//          DISP=SHR\n"), jcl);
		// Five feedback data sets are allocated in sequence: T0000001 for SYSXMLSD, then WSEDSFn
		// uses number n+1, e.g. WSEDSF4 gets T0000005.
		for (int side = 1; side <= 4; side++)
			assertTrue(jcl.contains("//COBOL.WSEDSF" + side + " DD DSN=USER.ERRFDBK.PROG1.T000000" + (side + 1) + ",\n"), jcl);
		assertTrue(jcl.endsWith("//COBOL.SYSIN DD DISP=SHR,\n//        DSN=USER.COBOL(PROG1)\n//*\n\n//\n"), jcl);
		assertEquals("USER.ERRFDBK.PROG1.T0000001 USER.ERRFDBK.PROG1.T0000002 USER.ERRFDBK.PROG1.T0000003 "
				+ "USER.ERRFDBK.PROG1.T0000004 USER.ERRFDBK.PROG1.T0000005", TestSystem.dataSets(system, "USER.ERRFDBK"));
	}

	@Test
	void appendModeHandsTheOptionsToTheProcSymbolicsAndDb2AddsTheDbrmLibrary() throws Exception {
		String jcl = jcl(TestSystem.create("COBOL.COMPILE.OPTIONS.APPEND=true\nCOBOL.CICS.USECICS=TRUE\nCOBOL.DB2.USEDB2=TRUE\n"
				+ "COBOL.DB2.DBRMLOCATION=USER.DBRM\nCOBOL.COMPILE.OPTIONS=MAP QUOTE('X')\n"), "USER.COBOL(PROG1)");
		// In append mode the options reach COMP as one quoted string with the quotes doubled at
		// each level of nesting, e.g. QUOTE('X') becomes QUOTE(''''X''''); the CICS and DB2
		// symbolics stay empty.
		assertTrue(jcl.contains("// CICS=,\n// DB2=,\n// COMP=',''NOC LIB MAP QUOTE(''''X'''')'''\n//COBOL.SYSLIB"), jcl);
		assertFalse(jcl.contains("PARM."), jcl);
		// DB2 adds a DBRMLIB DD for the member in the DBRM location, e.g. USER.DBRM(PROG1).
		assertTrue(jcl.contains("//COBOL.DBRMLIB  DD  DISP=SHR,\n//        DSN=USER.DBRM(PROG1)\n"), jcl);
	}

	@Test
	void optionsPastTheLengthLimitsTravelInTheFeloptfDataSet() throws Exception {
		// These options run past the length limits in both modes, so they move into a FELOPTF
		// inline data set, one per line, and COMP or PARM names only OPTFILE; PL/I refers to the
		// DD as +DD:FELOPTF instead.
		String longOptions = "MAP XREF LIST OFFSET SOURCE NUMBER SEQUENCE TRUNC(BIN) ARITH(EXTEND) CODEPAGE(1140) NODYNAM";
		String append = jcl(TestSystem.create("COBOL.COMPILE.OPTIONS.APPEND=TRUE\nCOBOL.COMPILE.OPTIONS=" + longOptions + "\n"), "USER.COBOL(PROG1)");
		assertTrue(append.contains("// COMP=',''OPTFILE'''\n"), append);
		assertTrue(append.contains("//FELOPTF  DD *\n NOC\n LIB\n " + longOptions.replace(" ", "\n ") + "\n/*\n"), append);
		String replace = jcl(TestSystem.create("COBOL.COMPILE.OPTIONS=" + longOptions + "\n"), "USER.COBOL(PROG1)");
		assertTrue(replace.contains("// PARM.COBOL=('OPTFILE')\n//FELOPTF  DD *\n NOC\n LIB\n ADATA\n EX(ADX(ELAXMGUX))\n "
				+ longOptions.replace(" ", "\n ") + "\n/*\n"), replace);
		String pli = jcl(TestSystem.create("PLI.COMPILE.OPTIONS=" + longOptions + "\n"), "USER.PLI(PROG2)");
		assertTrue(pli.contains("// PARM.PLI=('+DD:FELOPTF')\n//FELOPTF  DD *\n NC\n XINFO(XML)\n MAP\n"), pli);
	}

	@Test
	void eachAddedStepWithOptionsGetsItsOwnParmOverride() throws Exception {
		// PRE runs before the COBOL step and POST after it; the options, feedback and extra JCL
		// entries name the procedure and the step, e.g. ELAXFCOC:PRE:PREOPT.
		String jcl = jcl(TestSystem.create("COBOL.COMPILE.STEP=PRE,21:COBOL,20:POST,21\n"
				+ "COBOL.STEP.OPTIONS=ELAXFCOC:PRE:PREOPT;ELAXFCOC:POST:POSTOPT A\n"
				+ "COBOL.ADDED.SUPPORT.ERRFDBK=ELAXFCOC:PRE:TRUE\nCOBOL.ADDED.XML.LOCATION=ELAXFCOC:PRE:USER.PREFDBK\n"
				+ "COBOL.STEP.ADDITIONALJCL=ELAXFCOC:POST://POST.SYSPRINT DD SYSOUT=*\nCOBOL.ADDITIONALJCL=//EXTRA DD DUMMY\n"), "USER.COBOL(PROG1)");
		// PRE gets its own PARM override and, because it supports feedback with location
		// USER.PREFDBK, its own SYSXMLSD with DISP=MOD; SYSIN goes to PRE instead of COBOL.
		assertTrue(jcl.contains("// 'MAP'),\n// PARM.PRE=('PREOPT'),\n// PARM.POST=('POSTOPT',\n// 'A')\n"
				+ "//PRE.SYSXMLSD DD DSN=USER.PREFDBK.PROG1.T0000001,\n//          DISP=MOD\n"
				+ "//PRE.SYSIN DD DISP=SHR,\n//        DSN=USER.COBOL(PROG1)\n"), jcl);
		assertFalse(jcl.contains("//COBOL.SYSIN"), jcl);
		// The global additional JCL comes before the step's own additional JCL, at the very end.
		assertTrue(jcl.endsWith("//EXTRA DD DUMMY\n//POST.SYSPRINT DD SYSOUT=*\n//\n"), jcl);
	}

	@Test
	void stepSettingsWithNoCompileStepOrAnEntryWithOneColonStillGiveTheJcl() throws Exception {
		// A step list without the COBOL step, or an empty one, still gives the default single
		// EXEC; the one-colon entry BROKEN:X is skipped while the PRE entry still applies.
		assertTrue(jcl(TestSystem.create("COBOL.COMPILE.STEP=PRE,21\n"), "USER.COBOL(PROG1)").contains("//STP0001 EXEC PROC=ELAXFCOC,\n"));
		assertTrue(jcl(TestSystem.create("COBOL.COMPILE.STEP=\n"), "USER.COBOL(PROG1)").contains("//STP0001 EXEC PROC=ELAXFCOC,\n"));
		String jcl = jcl(TestSystem.create("COBOL.COMPILE.STEP=PRE,21:COBOL,20\nCOBOL.STEP.OPTIONS=ELAXFCOC:PRE:PREOPT;BROKEN:X\n"), "USER.COBOL(PROG1)");
		assertTrue(jcl.contains("// 'MAP'),\n// PARM.PRE=('PREOPT')\n"), jcl);
	}

	@Test
	void setStatementJoinsUserVariablesAndTheGlobalOnesThatResolve() throws Exception {
		// The empty entry between the two semicolons is dropped and values are upper-cased. A
		// global name becomes a SET entry only when a setting of that name exists, as
		// SYSNAME=host1 does and MISSING does not.
		String jcl = jcl(TestSystem.create("COBOL.SUBST.USER=HLQ=user;;ENV=TEST\nCOBOL.SUBST.GLOBAL=SYSNAME;MISSING\nSYSNAME=host1\n"), "USER.COBOL(PROG1)");
		assertTrue(jcl.contains("CLASS=A\n//        SET HLQ=USER,\n//        ENV=TEST,\n//        SYSNAME=HOST1\n//STP0001"), jcl);
		assertFalse(jcl.contains("MISSING"), jcl);
	}

	@Test
	void otherLanguagesGetTheirOwnOptionsAndCGetsAnEventDataSetOrPath() throws Exception {
		Path system = TestSystem.create("");
		// PL/I gets NC and XINFO(XML) and a SYSXMLSD DD like COBOL.
		assertTrue(jcl(system, "USER.PLI(PROG2)").contains("// COMP=,\n// PARM.PLI=('NC',\n// 'XINFO(XML)')\n//PLI.SYSXMLSD DD DSN=USER.ERRFDBK.PROG2.T0000001,\n"));
		String asm = jcl(system, "USER.ASM(PROG3)");
		assertTrue(asm.contains("//STP0001 EXEC PROC=ELAXFASM,\n// PARM.ASM=('NOOBJ',\n// 'ADATA',\n// 'EX(ADX(ELAXHASM))')\n"), asm);
		assertTrue(asm.contains("//ASM.WSEDSF4 DD DSN=USER.ERRFDBK.PROG3.T0000005,\n"), asm);
		String c = jcl(system, "USER.C(PROG4)");
		// C gets no PARM and no SYSXMLSD; its SYSEVENT DD names the member in USER.EVENTS, e.g.
		// USER.EVENTS(PROG4).
		assertTrue(c.contains("//STP0001 EXEC PROC=ELAXFC\n//C.SYSEVENT DD DSN=USER.EVENTS(PROG4),\n//          DISP=SHR\n//C.SYSIN"), c);
		assertFalse(c.contains("SYSXMLSD"), c);
		// A location that starts with a slash is written as a PATH DD, with the escaped backslash
		// turned into a slash.
		String unix = jcl(TestSystem.create("C.XML.LOCATION=/u/user\\\\events\n"), "USER.C(PROG4)");
		assertTrue(unix.contains("//C.SYSEVENT DD PATH='/u/user/events',\n//          PATHDISP=KEEP\n"), unix);
	}

	@Test
	void anAllocationThatFailsEndsTheGeneration() throws Exception {
		// An empty XML location gives no qualifier, and the allocation error text is passed up in
		// the exception message.
		OperationFailedException noQualifier = assertThrows(OperationFailedException.class,
				() -> jcl(TestSystem.create("COBOL.XML.LOCATION=\n"), "USER.COBOL(PROG1)"));
		assertTrue(noQualifier.getMessage().startsWith("Sequential Data set allocation error: :ERR:"), noQualifier.getMessage());
		// With this 35-character qualifier, the first name plus .PROG1 and .T0000001 would be 50
		// characters long; generation fails and leaves no data set under the qualifier.
		Path system = TestSystem.create("COBOL.XML.LOCATION=ABCDEFGH.ABCDEFGH.ABCDEFGH.ABCDEFGH\n");
		assertThrows(OperationFailedException.class, () -> jcl(system, "USER.COBOL(PROG1)"));
		assertEquals("", TestSystem.dataSets(system, "ABCDEFGH"));
		Path member = TestSystem.create("ASM.XML.LOCATION=USER.ERRFDBK.SIDEFILE\n");
		// A three-level qualifier is used whole as the prefix, e.g. the fifth assembler data set
		// is USER.ERRFDBK.SIDEFILE.PROG3.T0000005.
		assertTrue(jcl(member, "USER.ASM(PROG3)").contains("DSN=USER.ERRFDBK.SIDEFILE.PROG3.T0000005,"));
	}
}
