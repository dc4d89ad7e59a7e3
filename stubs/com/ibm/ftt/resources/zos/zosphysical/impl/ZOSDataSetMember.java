// Stand-in for a data set member: a file MEMBER.ext in its data set's folder.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.IZOSPartitionedDataSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;

public class ZOSDataSetMember extends ZOSResource implements IZOSDataSetMember, IPhysicalFile {
	public ZOSDataSetMember(IFile file, ZOSSystemImage system) {
		super(file, system, "PHYSICAL_DATASET_MEMBER"); //$NON-NLS-1$
	}

	public String getNameWithoutExtension() {
		return resource.getFullPath().removeFileExtension().lastSegment().toUpperCase();
	}

	public String getCharset() throws CoreException {
		return ((IFile) resource).getCharset();
	}

	public IZOSPartitionedDataSet getDataset() {
		return new ZOSPartitionedDataSet((IFolder) resource.getParent(), system);
	}
}
