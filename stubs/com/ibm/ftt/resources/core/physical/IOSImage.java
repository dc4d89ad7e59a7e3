// Stand-in for the workbench's remote system interface.
package com.ibm.ftt.resources.core.physical;

public interface IOSImage {
	String getName();
}
