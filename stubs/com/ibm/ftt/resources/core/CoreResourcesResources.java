// Stand-in for the workbench's resource messages.
package com.ibm.ftt.resources.core;

public class CoreResourcesResources {
	public static String GeneratingJCL = "Generating JCL"; //$NON-NLS-1$
	public static String ParsingErrors = "Parsing errors"; //$NON-NLS-1$
	public static String filterNotDefined = "No job filter is defined, or the job could not be found"; //$NON-NLS-1$
	public static String jesNotConnected = "JES is not connected"; //$NON-NLS-1$
	public static String jobHasBeenCancelled = "Job {0} has been cancelled"; //$NON-NLS-1$
	public static String LocalSyntaxCheck_OperationMessages = "Local syntax check"; //$NON-NLS-1$
	public static String LocalSyntaxCheck_ProgressInvokingLocalPreprocessor = "Invoking the local preprocessors"; //$NON-NLS-1$
	public static String LocalSyntaxCheck_ProgressInvokingImporter = "Invoking the compiler front end"; //$NON-NLS-1$
	public static String LocalSyntaxCheck_ParseErrors = "Parsing errors"; //$NON-NLS-1$
}
