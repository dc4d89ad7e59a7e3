// Stand-in for the z/OS system interface.
package com.ibm.ftt.resources.zos.zosphysical;

import com.ibm.ftt.resources.core.physical.IOSImage;

public interface IZOSSystemImage extends IOSImage {
	IZOSCatalog getRoot();
}
