// Stand-in for the workbench's error feedback grouping interface.
package com.ibm.ftt.services.util;

import com.ibm.ftt.services.errorfeedback.ErrorFeedbackGrouping;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;

import java.util.Vector;

public interface ILogicalGenerationUtil {
	Vector<ErrorFeedbackGrouping> getAllGroupedXMLFileObjectsForStep(Vector<ErrorFeedbackGrouping> vefg, Vector<ZOSErrorFeedbackFileLinkedWithResource> preProcessFiles, Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFiles);
	Vector<ZOSErrorFeedbackFileLinkedWithResource> getErrorFeedbackXMLFileObjects();
}
