// Stand-in for the workbench's workspace model.
package com.ibm.ftt.ui.model;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.ResourcesPlugin;

public class PBWorkspace {
	/** That folder of that workspace project. */
	public IFolder getUtilityFolder(String projectName, String folderName) {
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName).getFolder(folderName);
	}
}
