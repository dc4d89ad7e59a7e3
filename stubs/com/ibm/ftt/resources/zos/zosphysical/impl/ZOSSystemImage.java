// Stand-in for a z/OS system and its catalog: a workspace project named after the system.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.zosphysical.IZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ZOSSystemImage implements IZOSSystemImage, IZOSCatalog {
	private final IProject project;

	public ZOSSystemImage(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getName() {
		return project.getName();
	}

	public IZOSCatalog getRoot() {
		return this;
	}

	public IZOSResource findMember(String name) {
		int paren = name.indexOf('(');
		IResource dataSet = ZOSResource.find(project, paren < 0 ? name : name.substring(0, paren), false);
		if (dataSet instanceof IFolder) {
			ZOSPartitionedDataSet partitioned = new ZOSPartitionedDataSet((IFolder) dataSet, this);
			return paren < 0 ? partitioned : partitioned.findMember(name.substring(paren + 1, name.length() - 1));
		}
		return dataSet instanceof IFile && paren < 0 ? new ZOSSequentialDataSet((IFile) dataSet, this) : null;
	}
}
