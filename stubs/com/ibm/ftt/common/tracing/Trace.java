// Stand-in for the workbench's trace: writes to standard error when -Dworkbench.trace=true is set.
package com.ibm.ftt.common.tracing;

public class Trace {
	public static void trace(Object source, String pluginId, int level, String message) {
		if (Boolean.getBoolean("workbench.trace")) //$NON-NLS-1$
			System.err.println("[trace " + pluginId + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
