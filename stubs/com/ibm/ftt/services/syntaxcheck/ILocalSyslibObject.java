// Stand-in for the workbench's local SYSLIB interface; the caller hands it in.
package com.ibm.ftt.services.syntaxcheck;

import org.eclipse.core.runtime.IPath;

public interface ILocalSyslibObject {
	IPath[] getLocalSyslib();
}
