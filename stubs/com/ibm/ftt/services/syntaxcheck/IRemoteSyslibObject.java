// Stand-in for the workbench's remote SYSLIB interface.
package com.ibm.ftt.services.syntaxcheck;

import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;

public interface IRemoteSyslibObject {
	ZOSResourceIdentifier[] getRemoteSyslib();
}
