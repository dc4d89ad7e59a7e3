// Stand-in for a sequential data set: a file named after it at the root of its system's project.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSequentialDataSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class ZOSSequentialDataSet extends ZOSResource implements IZOSSequentialDataSet, IPhysicalFile {
	ZOSSequentialDataSet(IFile file, ZOSSystemImage system) {
		super(file, system, "PHYSICAL_SEQUENTIAL_DATASET"); //$NON-NLS-1$
	}

	public void delete(boolean force, IProgressMonitor monitor) throws OperationFailedException {
		try {
			resource.delete(force, monitor);
		} catch (CoreException e) {
			throw new OperationFailedException(e.getMessage(), "com.ibm.ftt.resources.zos", -1, e); //$NON-NLS-1$
		}
	}
}
