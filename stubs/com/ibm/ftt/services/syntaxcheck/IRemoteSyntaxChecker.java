// Stand-in for the workbench's remote syntax checker interface.
package com.ibm.ftt.services.syntaxcheck;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IRemoteSyntaxChecker {
	void invokeSyntaxCheckOperation(Object resource, ISyntaxCheckProperties properties, String markerResolver, Map<String,String> hostToLocalNameMap, IProgressMonitor monitor) throws OperationFailedException;
}
