// Stand-in for the workbench's added JCL step interface.
package com.ibm.ftt.services.syntaxcheck;

public interface IAdditionalJCLStep {
	String getStepName();
	void setStepName(String stepName);
	String getStepOptions();
	void setStepOptions(String stepOptions);
	String getStepAdditionalJCL();
	void setStepAdditionalJCL(String stepAdditionalJCL);
	boolean getSupportsErrorFeedbackFlag();
	void setSupportsErrorFeedbackFlag(boolean supportsErrorFeedback);
	String getErrorFeedbackQualifier();
	void setErrorFeedbackQualifier(String errorFeedbackQualifier);
	boolean isPreCompileStep();
	void setPreCompileStep(boolean preCompileStep);
	boolean isPostCompileStep();
	void setPostCompileStep(boolean postCompileStep);
}
