// Stand-in for a workbench language: its values are the resource's settings <NAME>.<KEY>, "" when absent.
package com.ibm.ftt.language.manager;

import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.core.language.manager.ILanguage;

import java.util.Vector;

class Language implements ILanguage {
	private final String name;

	Language(String name) {
		this.name = name;
	}

	private String get(Object resource, String key) {
		String value = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource).getProperty(name + "." + key); //$NON-NLS-1$
		return value == null ? "" : value; //$NON-NLS-1$
	}

	public String getName() {
		return name;
	}

	public String getCompileOptions(Object resource) {
		return get(resource, "COMPILE.OPTIONS"); //$NON-NLS-1$
	}

	public String getCompileProcedureName(Object resource) {
		return get(resource, "COMPILE.PROCEDURE"); //$NON-NLS-1$
	}

	public String getCompileStepName(Object resource) {
		return get(resource, "COMPILE.STEP"); //$NON-NLS-1$
	}

	public String getErrorFeedbackQualifier(Object resource) {
		return get(resource, "XML.LOCATION"); //$NON-NLS-1$
	}

	public String getAdditionalJCL(Object resource) {
		return get(resource, "ADDITIONALJCL"); //$NON-NLS-1$
	}

	public String getSyslibDataSetName(Object resource) {
		return get(resource, "SYSLIB"); //$NON-NLS-1$
	}

	public String getUserSubstitutionVariables(Object resource) {
		return get(resource, "SUBST.USER"); //$NON-NLS-1$
	}

	public Vector<String> getGlobalSubstitutionVariables(Object resource) {
		Vector<String> names = new Vector<String>();
		for (String variable : get(resource, "SUBST.GLOBAL").split(";")) //$NON-NLS-1$ //$NON-NLS-2$
			if (!variable.isBlank())
				names.add(variable.trim());
		return names;
	}
}
