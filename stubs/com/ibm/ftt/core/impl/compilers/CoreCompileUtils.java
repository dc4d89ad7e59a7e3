// Stand-in for the local compile utilities.
package com.ibm.ftt.core.impl.compilers;

import java.util.Arrays;

public class CoreCompileUtils {
	/** Sets name=value in the NAME=value entries, in place of an entry of that name or added at the end. */
	public String[] replaceEnvVarString(String[] variables, String name, String value) {
		for (int i = 0; i < variables.length; i++)
			if (variables[i].startsWith(name + "=")) { //$NON-NLS-1$
				variables[i] = name + "=" + value; //$NON-NLS-1$
				return variables;
			}
		String[] extended = Arrays.copyOf(variables, variables.length + 1);
		extended[variables.length] = name + "=" + value; //$NON-NLS-1$
		return extended;
	}
}
