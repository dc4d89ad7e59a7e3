// Stand-in for the workbench's local compile options interface; the caller hands it in.
package com.ibm.ftt.services.syntaxcheck;

public interface ILocalCompileOptions {
	String[] getSystemEnvironmentVariables();
	void setSystemEnvironmentVariables(String[] systemEnvironmentVariables);
	String getCompileOptions();
	String getCICSTranslatorOptions();
	String[] getUserEnvironmentVariables();
}
