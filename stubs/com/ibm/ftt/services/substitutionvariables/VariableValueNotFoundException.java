// Stand-in: a substitution variable that the resource does not set.
package com.ibm.ftt.services.substitutionvariables;

public class VariableValueNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public VariableValueNotFoundException(String message) {
		super(message);
	}
}
