// Stand-in for the dependency statistics of a "show dependencies" job.
package com.ibm.ftt.services.build;

import java.util.Vector;

public class DependencyStats {
	private final Vector<String> dependencies = new Vector<String>();

	/** Adds DSN(MEMBER) once. */
	public void addDependency(String dataSet, String member) {
		String dependency = dataSet + "(" + member + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		if (!dependencies.contains(dependency))
			dependencies.add(dependency);
	}

	public Vector<String> getDependenciesInWorkspaceAsString() {
		return dependencies;
	}
}
