// Stand-in for the workbench's remote resource interface.
package com.ibm.ftt.resources.core.physical;

import org.eclipse.core.runtime.IPath;

public interface IPhysicalResource extends IAbstractResource {
	IOSImage getSystem();
	IPath getFullPath();
}
