// Stand-in for the workbench's resources plug-in: only the z/OS resource finder exists.
package com.ibm.ftt.resources.core;

import com.ibm.ftt.resources.zos.zosfactory.impl.ZOSPhysicalResourceFinder;

public class ResourcesCorePlugin {
	public static Object getPhysicalResourceFinder(String type) {
		return "zos".equals(type) ? new ZOSPhysicalResourceFinder() : null; //$NON-NLS-1$
	}
}
