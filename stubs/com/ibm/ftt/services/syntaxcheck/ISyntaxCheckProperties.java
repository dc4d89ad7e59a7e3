// Stand-in for the workbench's syntax check properties interface.
package com.ibm.ftt.services.syntaxcheck;

import java.util.Vector;

public interface ISyntaxCheckProperties {
	String getJobCard();
	boolean getAppendCompileOptions();
	String getLang();
	String getJCLProcedureName();
	String getJCLStepName();
	boolean getGenerateEventDataSetForErrorFeedback();
	String getErrorFeedbackQualifier();
	String getAdditionalJCL();
	IAdditionalJCLStep[] getAdditionalJCLSteps();
	IRemoteSyslibObject getSyslib();
	ICompileOptions getCompileOptions();
	Vector<String> getUserSubstitutionVariables();
	Vector<String> getGlobalSubstitutionVariables();
}
