// Stand-in for the workbench's remote compile options interface.
package com.ibm.ftt.services.syntaxcheck;

public interface ICompileOptions {
	boolean invokeCICSTranslator();
	boolean invokeDB2Processor();
	String getCICSTranslatorOptions();
	String getDB2ProcessorOptions();
	String getCompileOptions();
	String getDB2DBRMLIB();
}
