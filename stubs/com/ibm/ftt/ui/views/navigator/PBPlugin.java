// Stand-in for the navigator plug-in: its bundle is the bundle of the running plug-in code.
package com.ibm.ftt.ui.views.navigator;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class PBPlugin {
	private static final PBPlugin DEFAULT = new PBPlugin();

	public static PBPlugin getDefault() {
		return DEFAULT;
	}

	public Bundle getBundle() {
		return FrameworkUtil.getBundle(PBPlugin.class);
	}
}
