// Stand-in for the z/OS resource identifier interface.
package com.ibm.ftt.resources.zos.zosfactory;

public interface IZOSResourceIdentifier {
	String getDataSetName();
	void setDataSetName(String dataSetName);
	String getMemberName();
	void setMemberName(String memberName);
	/** The name of the system, or null for any known system. */
	String getSystem();
}
