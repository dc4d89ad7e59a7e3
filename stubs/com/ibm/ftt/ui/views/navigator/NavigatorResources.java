// Stand-in for the navigator's resource names.
package com.ibm.ftt.ui.views.navigator;

public class NavigatorResources {
	public static String LocalBuildOutput_folder = "BuildOutput"; //$NON-NLS-1$
}
