// Stand-in for the partitioned data set interface.
package com.ibm.ftt.resources.zos.zosphysical;

public interface IZOSPartitionedDataSet extends IZOSResource {
}
