/*
 * Collects the values that JCL generation reads for one member: job card, language, procedure and
 * step names, the error feedback switch and qualifier, extra JCL and steps, syslib, compile
 * options and substitution variables. Each field starts null or false. The accessors store and
 * return references without copying, so a caller who changes a returned vector or array changes
 * what these properties hold. Workbench gets an instance from populatePropertiesObject and casts
 * it to this class for JCL generation, and DefaultGetDependencies rejects any other implementation
 * of the interface, as DependenciesTest shows.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.services.syntaxcheck.IAdditionalJCLStep;
import com.ibm.ftt.services.syntaxcheck.ICompileOptions;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyslibObject;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;

import java.util.Vector;

/**
 * The properties the syntax check JCL is generated from.
 */
public class DefaultSyntaxCheckProperties implements ISyntaxCheckProperties {
	private String _fJobCard = null;
	/**
	 * When true, the tests show the options going to the procedure's COMP symbolic and no PARM
	 * override being written.
	 */
	private boolean _fAppendCompileOptions = false;
	private String _fLang = null;
	private String _fJCLProcedureName = null;
	private String _fJCLStepName = null;
	private boolean _fGenerateEventDataSetForErrorFeedback = false;
	/**
	 * The prefix of feedback data set names, e.g. USER.ERRFDBK, to which generated names add the
	 * member and a sequence, as in USER.ERRFDBK.PROG1.T0000001.
	 */
	private String _fErrorFeedbackQualifier = null;
	private String _fAdditionalJCL = null;
	private IAdditionalJCLStep[] _fAdditionalSteps = null;
	private IRemoteSyslibObject _fSyslib = null;
	private ICompileOptions _fCompileOptions = null;
	private Vector<String> _fUserSubstitutionVariables = null;
	private Vector<String> _fGlobalSubstitutionVariables = null;

	public String getJobCard() {
		return _fJobCard;
	}

	public void setJobCard(String jobCard) {
		_fJobCard = jobCard;
	}

	public boolean getAppendCompileOptions() {
		return _fAppendCompileOptions;
	}

	public void setAppendCompileOptions(boolean appendCompileOptions) {
		_fAppendCompileOptions = appendCompileOptions;
	}

	public String getLang() {
		return _fLang;
	}

	public void setLang(String lang) {
		_fLang = lang;
	}

	public String getJCLProcedureName() {
		return _fJCLProcedureName;
	}

	public void setJCLProcedureName(String procedureName) {
		_fJCLProcedureName = procedureName;
	}

	public String getJCLStepName() {
		return _fJCLStepName;
	}

	public void setJCLStepName(String stepName) {
		_fJCLStepName = stepName;
	}

	public boolean getGenerateEventDataSetForErrorFeedback() {
		return _fGenerateEventDataSetForErrorFeedback;
	}

	public void setGenerateEventDataSetForErrorFeedback(boolean generateEventDataSet) {
		_fGenerateEventDataSetForErrorFeedback = generateEventDataSet;
	}

	public String getErrorFeedbackQualifier() {
		return _fErrorFeedbackQualifier;
	}

	public void setErrorFeedbackQualifier(String errorFeedbackQualifier) {
		_fErrorFeedbackQualifier = errorFeedbackQualifier;
	}

	public String getAdditionalJCL() {
		return _fAdditionalJCL;
	}

	public void setAdditionalJCL(String additionalJCL) {
		_fAdditionalJCL = additionalJCL;
	}

	public IAdditionalJCLStep[] getAdditionalJCLSteps() {
		return _fAdditionalSteps;
	}

	/**
	 * This setter and getAdditionalJCLSteps share the same array, which stays null until it is
	 * set.
	 */
	public void setAdditionalSteps(IAdditionalJCLStep[] additionalSteps) {
		_fAdditionalSteps = additionalSteps;
	}

	public IRemoteSyslibObject getSyslib() {
		return _fSyslib;
	}

	public void setSyslib(IRemoteSyslibObject syslib) {
		_fSyslib = syslib;
	}

	public ICompileOptions getCompileOptions() {
		return _fCompileOptions;
	}

	public void setCompileOptions(ICompileOptions compileOptions) {
		_fCompileOptions = compileOptions;
	}

	public Vector<String> getUserSubstitutionVariables() {
		return _fUserSubstitutionVariables;
	}

	public void setUserSubstitutionVariables(Vector<String> userSubstitutionVariables) {
		_fUserSubstitutionVariables = userSubstitutionVariables;
	}

	public Vector<String> getGlobalSubstitutionVariables() {
		return _fGlobalSubstitutionVariables;
	}

	public void setGlobalSubstitutionVariables(Vector<String> globalSubstitutionVariables) {
		_fGlobalSubstitutionVariables = globalSubstitutionVariables;
	}
}
