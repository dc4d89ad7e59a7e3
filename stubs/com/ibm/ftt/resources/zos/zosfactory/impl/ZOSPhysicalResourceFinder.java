// Stand-in for the z/OS resource finder: looks in the identifier's system, or in every known one.
package com.ibm.ftt.resources.zos.zosfactory.impl;

import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class ZOSPhysicalResourceFinder {
	/** The data set, or its member when the identifier names one; null when not found. */
	public IPhysicalResource findPhysicalResource(IZOSResourceIdentifier identifier) {
		String name = identifier.getDataSetName();
		if (identifier.getMemberName() != null)
			name += "(" + identifier.getMemberName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		if (identifier.getSystem() != null) {
			IZOSSystemImage system = PBResourceMvsUtils.findSystem(identifier.getSystem());
			return system == null ? null : system.getRoot().findMember(name);
		}
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			IZOSSystemImage system = PBResourceMvsUtils.findSystem(project.getName());
			IPhysicalResource found = system == null ? null : system.getRoot().findMember(name);
			if (found != null)
				return found;
		}
		return null;
	}
}
