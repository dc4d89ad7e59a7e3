// Stand-in for a partitioned data set: a folder named after it in its system's project.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.zosphysical.IZOSPartitionedDataSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;

public class ZOSPartitionedDataSet extends ZOSResource implements IZOSPartitionedDataSet {
	ZOSPartitionedDataSet(IFolder folder, ZOSSystemImage system) {
		super(folder, system, "PHYSICAL_PARTITIONED_DATASET"); //$NON-NLS-1$
	}

	/** The member of that name, a file MEMBER.ext in the folder, or null. */
	public ZOSDataSetMember findMember(String member) {
		IResource file = find((IFolder) resource, member, true);
		return file instanceof IFile ? new ZOSDataSetMember((IFile) file, system) : null;
	}
}
