// Stand-in for a user preprocessor group: the resource's settings PREPROCESSOR.<n>.<KEY>, null when absent.
package com.ibm.ftt.services.build;

import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;

import java.util.Vector;

public class PreprocessorGroupOfProperties {
	private final IResourcePropertiesInput settings;
	private final String prefix;

	/** The group of the settings under the prefix, as "PREPROCESSOR.1.". */
	public PreprocessorGroupOfProperties(IResourcePropertiesInput settings, String prefix) {
		this.settings = settings;
		this.prefix = prefix;
	}

	public String getLocalPreprocessorEnvironmentIsActive() {
		return settings.getProperty(prefix + "ACTIVE"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorName() {
		return settings.getProperty(prefix + "NAME"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorDescription() {
		return settings.getProperty(prefix + "DESCRIPTION"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorArguments() {
		return settings.getProperty(prefix + "ARGUMENTS"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorSupportsErrorFeedback() {
		return settings.getProperty(prefix + "SUPPORT.ERRFDBK"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorXMLFileLocation() {
		return settings.getProperty(prefix + "XML.LOCATION"); //$NON-NLS-1$
	}

	public String getLocalPreprocessorOutputFileName() {
		return settings.getProperty(prefix + "OUTPUT"); //$NON-NLS-1$
	}

	/** The NAME=value entries of the ";"-separated ENVVARS setting. */
	public Vector<String> getLocalPreprocessorEnvironmentVariables() {
		Vector<String> variables = new Vector<String>();
		String value = settings.getProperty(prefix + "ENVVARS"); //$NON-NLS-1$
		for (String variable : value == null ? new String[0] : value.split(";")) //$NON-NLS-1$
			if (!variable.isBlank())
				variables.add(variable.trim());
		return variables;
	}
}
