// Stand-in for the error feedback grouping: one group per compiled resource, its preprocess files first.
package com.ibm.ftt.services.core;

import com.ibm.ftt.services.errorfeedback.ErrorFeedbackGrouping;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.util.ILogicalGenerationUtil;

import java.util.Vector;

class LogicalGenerationUtil implements ILogicalGenerationUtil {
	private Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFiles = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();

	public Vector<ErrorFeedbackGrouping> getAllGroupedXMLFileObjectsForStep(Vector<ErrorFeedbackGrouping> vefg, Vector<ZOSErrorFeedbackFileLinkedWithResource> preProcessFiles, Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFiles) {
		this.xmlFiles = xmlFiles;
		for (ZOSErrorFeedbackFileLinkedWithResource xmlFile : xmlFiles) {
			if (xmlFile.getLogicalFileCompiled() != null) {
				ErrorFeedbackGrouping grouping = new ErrorFeedbackGrouping();
				grouping.setLogicalFileBuilt(xmlFile.getLogicalFileCompiled());
				for (ZOSErrorFeedbackFileLinkedWithResource preProcessFile : preProcessFiles)
					if (preProcessFile.getLogicalResourcePreprocessed() == xmlFile.getLogicalFileCompiled())
						grouping.getGlistOfErrorFeedbackFiles().add(preProcessFile);
				grouping.getGlistOfErrorFeedbackFiles().add(xmlFile);
				vefg.add(grouping);
			}
			if (xmlFile.getPhysicalFileCompiled() != null) {
				ErrorFeedbackGrouping grouping = new ErrorFeedbackGrouping();
				grouping.setPhysicalFileBuilt(xmlFile.getPhysicalFileCompiled());
				for (ZOSErrorFeedbackFileLinkedWithResource preProcessFile : preProcessFiles)
					if (preProcessFile.getPhysicalResourcePreprocessed() == xmlFile.getPhysicalFileCompiled())
						grouping.getGlistOfErrorFeedbackFiles().add(preProcessFile);
				grouping.getGlistOfErrorFeedbackFiles().add(xmlFile);
				vefg.add(grouping);
			}
		}
		return vefg;
	}

	/** The xml files last grouped. */
	public Vector<ZOSErrorFeedbackFileLinkedWithResource> getErrorFeedbackXMLFileObjects() {
		return xmlFiles;
	}
}
