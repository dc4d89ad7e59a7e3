// Stand-in for the z/OS resource identifier factory.
package com.ibm.ftt.resources.zos.zosfactory.impl;

import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;

public class ZOSResourceIdentifierUtility {
	public static IZOSResourceIdentifier createZOSResourceIdentifier() {
		return new ZOSResourceIdentifier();
	}
}
