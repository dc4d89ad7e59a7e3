// Stand-in for the workbench's remote error feedback interface.
package com.ibm.ftt.services.errorfeedback;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IRemoteErrorFeedback {
	void performErrorfeedback(Object resource, String errorFeedbackxmlFileName, IProgressMonitor monitor, boolean cleanUp) throws OperationFailedException;
	void performErrorFeedback(Object resource, Vector errorFeedbackxmlFileNames, IProgressMonitor monitor, boolean cleanUp) throws OperationFailedException;
}
