// Stand-in for the team repository client's resolver; none is installed here.
package com.ibm.ftt.common.team.integration;

import org.eclipse.core.runtime.IPath;

public interface ITeamRepositoryResolver {
	boolean isShared(Object resource);
	IPath[] extractDependencies(Object resource);
}
