// Stand-in for the settings ("property group") of a resource.
package com.ibm.ftt.common.team.integration;

public interface IResourcePropertiesInput {
	/** The value of the setting, or null when it is absent. */
	String getProperty(String key);
}
