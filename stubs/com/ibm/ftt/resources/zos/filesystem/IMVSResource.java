// Stand-in for the MVS file system resource interface.
package com.ibm.ftt.resources.zos.filesystem;

import org.eclipse.core.resources.IResource;

public interface IMVSResource {
	IResource getLocalResourceAscii();
}
