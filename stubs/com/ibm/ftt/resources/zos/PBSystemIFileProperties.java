// Stand-in for the remote file properties; reached only when editing with control codes, which this stand-in lacks.
package com.ibm.ftt.resources.zos;

import org.eclipse.core.resources.IResource;

public class PBSystemIFileProperties {
	public PBSystemIFileProperties(IResource resource) {
	}

	public Object getMVSResource() {
		return null;
	}
}
