// Stand-in for the catalog of a z/OS system.
package com.ibm.ftt.resources.zos.zosphysical;

public interface IZOSCatalog {
	/** The data set of that name, or the member for DSN(MEMBER); null when not found. */
	IZOSResource findMember(String name);
}
