/*
 * Holds the settings of one extra job step as plain fields: its name, options, extra JCL, whether
 * it takes part in error feedback and with which qualifier, and whether it runs before or after
 * the compile step. Each field starts null or false until its setter is called, and the accessors
 * only store and return values. Setting one placement flag leaves the other as it was, so both,
 * one or neither may be true.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.services.syntaxcheck.IAdditionalJCLStep;

/**
 * A step added before or after the compile step of the syntax check JCL.
 */
public class DefaultAdditionalJCLStep implements IAdditionalJCLStep {
	private String _fStepName = null;
	private String _fStepOptions = null;
	private String _fStepAdditionalJCL = null;
	private boolean _fSupportsErrorFeedback = false;
	private String _fErrorFeedbackQualifier = null;
	private boolean _fPreCompileStep = false;
	private boolean _fPostCompileStep = false;

	public String getStepName() {
		return _fStepName;
	}

	public void setStepName(String stepName) {
		_fStepName = stepName;
	}

	public String getStepOptions() {
		return _fStepOptions;
	}

	public void setStepOptions(String stepOptions) {
		_fStepOptions = stepOptions;
	}

	public String getStepAdditionalJCL() {
		return _fStepAdditionalJCL;
	}

	public void setStepAdditionalJCL(String stepAdditionalJCL) {
		_fStepAdditionalJCL = stepAdditionalJCL;
	}

	public boolean getSupportsErrorFeedbackFlag() {
		return _fSupportsErrorFeedback;
	}

	public void setSupportsErrorFeedbackFlag(boolean supportsErrorFeedback) {
		_fSupportsErrorFeedback = supportsErrorFeedback;
	}

	public String getErrorFeedbackQualifier() {
		return _fErrorFeedbackQualifier;
	}

	public void setErrorFeedbackQualifier(String errorFeedbackQualifier) {
		_fErrorFeedbackQualifier = errorFeedbackQualifier;
	}

	public boolean isPreCompileStep() {
		return _fPreCompileStep;
	}

	public void setPreCompileStep(boolean preCompileStep) {
		_fPreCompileStep = preCompileStep;
	}

	public boolean isPostCompileStep() {
		return _fPostCompileStep;
	}

	public void setPostCompileStep(boolean postCompileStep) {
		_fPostCompileStep = postCompileStep;
	}
}
