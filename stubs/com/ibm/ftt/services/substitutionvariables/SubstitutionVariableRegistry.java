// Stand-in for the substitution variable registry: every variable resolves to the resource's setting of its name.
package com.ibm.ftt.services.substitutionvariables;

import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;

public class SubstitutionVariableRegistry {
	private static final SubstitutionVariableRegistry REGISTRY = new SubstitutionVariableRegistry();

	public static SubstitutionVariableRegistry getRegistry() {
		return REGISTRY;
	}

	/** The resolver of the variable: this registry resolves them all. */
	public SubstitutionVariableRegistry getVariableResolverClass(String variableName) {
		return this;
	}

	public String getVariableValue(Object resource, String variableName) throws VariableValueNotFoundException {
		String value = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource).getProperty(variableName);
		if (value == null)
			throw new VariableValueNotFoundException("No setting " + variableName); //$NON-NLS-1$
		return value;
	}
}
