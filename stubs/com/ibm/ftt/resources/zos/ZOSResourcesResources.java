// Stand-in for the z/OS resource messages.
package com.ibm.ftt.resources.zos;

public class ZOSResourcesResources {
	public static String jesNotConnected = "JES is not connected"; //$NON-NLS-1$
}
