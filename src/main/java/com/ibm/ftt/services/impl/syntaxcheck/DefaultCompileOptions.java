/*
 * Stores the compile options of a remote syntax check: flags for running the CICS translator and
 * the DB2 processor, the DBRM library, and option strings. The flags start false and the strings
 * start null. Only the compile options string has a setter; the other two option strings have
 * getters alone.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.services.syntaxcheck.ICompileOptions;

/**
 * The compile options of a remote syntax check. Nothing sets the CICS translator and DB2
 * processor options, so they stay null.
 */
public class DefaultCompileOptions implements ICompileOptions {
	private boolean _fInvokeCICSTranslator = false;
	private boolean _fInvokeDB2Processor = false;
	/**
	 * The DBRM library data set name, e.g. USER.DBRM, which the generated JCL shows with the
	 * member appended as USER.DBRM(PROG1).
	 */
	private String _fDB2DBRMLIB = null;
	private String _fCompileOptions = null;
	private String _fCICSTranslatorOptions = null;
	private String _fDB2ProcessorOptions = null;

	public boolean invokeCICSTranslator() {
		return _fInvokeCICSTranslator;
	}

	public void setInvokeCICSTranslator(boolean invokeCICSTranslator) {
		_fInvokeCICSTranslator = invokeCICSTranslator;
	}

	public boolean invokeDB2Processor() {
		return _fInvokeDB2Processor;
	}

	public void setInvokeDB2Processor(boolean invokeDB2Processor) {
		_fInvokeDB2Processor = invokeDB2Processor;
	}

	public String getDB2DBRMLIB() {
		return _fDB2DBRMLIB;
	}

	public void setDB2DBRMLIB(String db2DBRMLIB) {
		_fDB2DBRMLIB = db2DBRMLIB;
	}

	public String getCompileOptions() {
		return _fCompileOptions;
	}

	public void setCompileOptions(String compileOptions) {
		_fCompileOptions = compileOptions;
	}

	public String getCICSTranslatorOptions() {
		return _fCICSTranslatorOptions;
	}

	public String getDB2ProcessorOptions() {
		return _fDB2ProcessorOptions;
	}
}
