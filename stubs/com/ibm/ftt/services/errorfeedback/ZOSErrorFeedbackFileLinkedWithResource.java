// Stand-in: an error feedback data set and the resources it was written for.
package com.ibm.ftt.services.errorfeedback;

import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;

public class ZOSErrorFeedbackFileLinkedWithResource {
	private String errorFeedbackXMLFileName;
	private IAbstractResource logicalFileCompiled;
	private IPhysicalResource physicalFileCompiled;
	private IAbstractResource logicalResourcePreprocessed;
	private IPhysicalResource physicalResourcePreprocessed;

	public String getErrorFeedbackXMLFileName() {
		return errorFeedbackXMLFileName;
	}

	public void setErrorFeedbackXMLFileName(String name) {
		errorFeedbackXMLFileName = name;
	}

	public IAbstractResource getLogicalFileCompiled() {
		return logicalFileCompiled;
	}

	public void setLogicalFileCompiled(IAbstractResource resource) {
		logicalFileCompiled = resource;
	}

	public IPhysicalResource getPhysicalFileCompiled() {
		return physicalFileCompiled;
	}

	public void setPhysicalFileCompiled(IPhysicalResource resource) {
		physicalFileCompiled = resource;
	}

	public IAbstractResource getLogicalResourcePreprocessed() {
		return logicalResourcePreprocessed;
	}

	public void setLogicalResourcePreprocessed(IAbstractResource resource) {
		logicalResourcePreprocessed = resource;
	}

	public IPhysicalResource getPhysicalResourcePreprocessed() {
		return physicalResourcePreprocessed;
	}

	public void setPhysicalResourcePreprocessed(IPhysicalResource resource) {
		physicalResourcePreprocessed = resource;
	}
}
