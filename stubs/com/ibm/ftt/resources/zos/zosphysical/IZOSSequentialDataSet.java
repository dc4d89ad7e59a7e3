// Stand-in for the sequential data set interface.
package com.ibm.ftt.resources.zos.zosphysical;

import com.ibm.ftt.resources.core.physical.util.OperationFailedException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IZOSSequentialDataSet extends IZOSResource {
	void delete(boolean force, IProgressMonitor monitor) throws OperationFailedException;
}
