// Stand-in for the team integration plug-in: no team repository client is installed.
package com.ibm.ftt.common.team.integration;

public class TeamIntegrationPlugin {
	public static ITeamRepositoryResolver getTeamRepositoryResolver() {
		return null;
	}
}
