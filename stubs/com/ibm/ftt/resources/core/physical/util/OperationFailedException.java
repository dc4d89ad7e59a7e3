// Stand-in for the workbench's failed operation: a CoreException whose status keeps the code.
package com.ibm.ftt.resources.core.physical.util;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class OperationFailedException extends CoreException {
	private static final long serialVersionUID = 1L;

	public OperationFailedException(String message, String pluginId, int code) {
		this(message, pluginId, IStatus.ERROR, code);
	}

	public OperationFailedException(String message, String pluginId, int severity, int code) {
		super(new Status(severity, pluginId, code, message, null));
	}

	public OperationFailedException(String message, String pluginId, int code, Throwable exception) {
		super(new Status(IStatus.ERROR, pluginId, code, message, exception));
	}
}
