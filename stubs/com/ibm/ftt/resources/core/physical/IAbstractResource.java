// Stand-in for the workbench's resource interface.
package com.ibm.ftt.resources.core.physical;

public interface IAbstractResource {
	/** PHYSICAL_DATASET_MEMBER for a data set member. */
	String getResourceType();
	boolean isLogical();
}
