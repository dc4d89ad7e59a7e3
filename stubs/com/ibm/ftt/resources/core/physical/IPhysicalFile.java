// Stand-in for the workbench's remote file interface.
package com.ibm.ftt.resources.core.physical;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import java.io.InputStream;

public interface IPhysicalFile extends IPhysicalResource {
	InputStream getContents() throws OperationFailedException;
}
