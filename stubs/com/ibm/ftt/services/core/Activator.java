// Stand-in for the services plug-in: hands out its utilities.
package com.ibm.ftt.services.core;

import com.ibm.ftt.services.util.IBuildUtil;
import com.ibm.ftt.services.util.ILogicalGenerationUtil;
import com.ibm.ftt.services.util.IParsingUtil;

public class Activator {
	/** The build utility of the kind ("zos" is the only one), or null. */
	public static IBuildUtil getBuildUtil(String kind) {
		return "zos".equals(kind) ? new BuildUtil() : null; //$NON-NLS-1$
	}

	public static IParsingUtil getParsingUtil() {
		return path -> path.replace('\\', '/');
	}

	public static ILogicalGenerationUtil getLogicalGenerationUtil() {
		return new LogicalGenerationUtil();
	}
}
