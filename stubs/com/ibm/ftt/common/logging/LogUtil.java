// Stand-in for the workbench's log: writes each entry to standard error.
package com.ibm.ftt.common.logging;

public class LogUtil {
	public static void log(int severity, String message, String pluginId) {
		log(severity, message, pluginId, null);
	}

	public static void log(int severity, String message, String pluginId, Throwable exception) {
		System.err.println("[" + pluginId + "] " + message + (exception == null ? "" : " (" + exception + ")")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
