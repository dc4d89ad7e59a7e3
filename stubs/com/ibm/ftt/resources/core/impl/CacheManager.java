// Stand-in for the workbench's cache: the workspace project that generated JCL is written in.
package com.ibm.ftt.resources.core.impl;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

public class CacheManager {
	public static IProject getProject() {
		return ResourcesPlugin.getWorkspace().getRoot().getProject("JCLCache"); //$NON-NLS-1$
	}
}
