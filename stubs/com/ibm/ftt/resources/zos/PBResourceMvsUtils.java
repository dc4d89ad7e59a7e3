// Stand-in for the z/OS resource utilities: a system is the open workspace project named after it.
package com.ibm.ftt.resources.zos;

import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.TSOCmdSubSystem;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;

public class PBResourceMvsUtils {
	/** The system of that name, or null when there is none. */
	public static IZOSSystemImage findSystem(String name) {
		if (name == null)
			return null;
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.isOpen() ? new ZOSSystemImage(project) : null;
	}

	public static TSOCmdSubSystem getCmdSubSystem(IZOSSystemImage system) {
		return new TSOCmdSubSystem(((ZOSSystemImage) system).getProject());
	}

	/** Logical file systems are not part of this stand-in. */
	public static boolean isLogicalFSResource(IResource resource) {
		return false;
	}
}
