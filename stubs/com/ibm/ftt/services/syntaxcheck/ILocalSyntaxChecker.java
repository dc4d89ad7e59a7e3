// Stand-in for the workbench's local syntax checker interface.
package com.ibm.ftt.services.syntaxcheck;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ILocalSyntaxChecker {
	void invokeSyntaxCheckOperation(IResource resource, ILocalCompileOptions compileOptions, IProgressMonitor monitor, String markerResolver);
}
