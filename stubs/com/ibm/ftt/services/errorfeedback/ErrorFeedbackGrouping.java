// Stand-in: the error feedback data sets of one built resource.
package com.ibm.ftt.services.errorfeedback;

import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;

import java.util.Vector;

public class ErrorFeedbackGrouping {
	private Vector<ZOSErrorFeedbackFileLinkedWithResource> glistOfErrorFeedbackFiles = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();
	private IAbstractResource logicalFileBuilt;
	private IPhysicalResource physicalFileBuilt;

	public Vector<ZOSErrorFeedbackFileLinkedWithResource> getGlistOfErrorFeedbackFiles() {
		return glistOfErrorFeedbackFiles;
	}

	public void setGlistOfErrorFeedbackFiles(Vector<ZOSErrorFeedbackFileLinkedWithResource> files) {
		glistOfErrorFeedbackFiles = files;
	}

	public IAbstractResource getLogicalFileBuilt() {
		return logicalFileBuilt;
	}

	public void setLogicalFileBuilt(IAbstractResource resource) {
		logicalFileBuilt = resource;
	}

	public IPhysicalResource getPhysicalFileBuilt() {
		return physicalFileBuilt;
	}

	public void setPhysicalFileBuilt(IPhysicalResource resource) {
		physicalFileBuilt = resource;
	}
}
