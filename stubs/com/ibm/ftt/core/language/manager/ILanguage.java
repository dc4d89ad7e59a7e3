// Stand-in for the workbench's language interface.
package com.ibm.ftt.core.language.manager;

import java.util.Vector;

public interface ILanguage {
	String getName();
	String getCompileOptions(Object resource);
	String getCompileProcedureName(Object resource);
	String getCompileStepName(Object resource);
	String getErrorFeedbackQualifier(Object resource);
	String getAdditionalJCL(Object resource);
	String getSyslibDataSetName(Object resource);
	String getUserSubstitutionVariables(Object resource);
	Vector<String> getGlobalSubstitutionVariables(Object resource);
}
