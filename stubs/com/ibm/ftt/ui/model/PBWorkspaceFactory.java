// Stand-in for the workbench's workspace model factory.
package com.ibm.ftt.ui.model;

public class PBWorkspaceFactory {
	public static PBWorkspace getWorkspace() {
		return new PBWorkspace();
	}
}
