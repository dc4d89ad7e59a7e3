// Stand-in for the z/OS resource identifier: a data set, a member and a system name.
package com.ibm.ftt.resources.zos.zosfactory;

public class ZOSResourceIdentifier implements IZOSResourceIdentifier {
	private String dataSetName;
	private String memberName;
	private String system;

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getSystem() {
		return system;
	}

	public void setSystem(String system) {
		this.system = system;
	}
}
