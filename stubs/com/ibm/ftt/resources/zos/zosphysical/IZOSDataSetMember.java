// Stand-in for the data set member interface.
package com.ibm.ftt.resources.zos.zosphysical;

import org.eclipse.core.runtime.CoreException;

public interface IZOSDataSetMember extends IZOSResource {
	String getNameWithoutExtension();
	String getCharset() throws CoreException;
	IZOSPartitionedDataSet getDataset();
}
