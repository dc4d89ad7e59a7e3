// Stand-in for the workbench's "show dependencies" interface.
package com.ibm.ftt.services.syntaxcheck;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IGetDependencies {
	Vector getDependencies(Object resource, ISyntaxCheckProperties properties, IProgressMonitor monitor) throws OperationFailedException;
}
