// Stand-in for the workbench's error feedback parser: tells how a stand-in JES job ended, and turns
// the compiler stand-in's feedback (stubs/README.md) into problem markers and dependencies.
package com.ibm.ftt.services.errorfeedback;

import com.ibm.ftt.jes.util.core.JesJobUtil;
import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSSystemImage;
import com.ibm.ftt.services.build.DependencyStats;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ZOSErrorParsingUtility {
	private static final String PLUGIN_ID = "com.ibm.ftt.services"; //$NON-NLS-1$
	/** How the last checked job ended, as the JES stand-in tells it; null when unknown. */
	private String jobStatus = null;

	/** True once the job has ended; false when it is unknown, or when the monitor is cancelled, which cancels the job. */
	public boolean checkJobCompletionStatus(String jobId, IZOSSystemImage system, Object jobFilter, IProgressMonitor monitor) {
		jobStatus = JesJobUtil.getJobStatus(jobId);
		if (jobStatus != null && monitor != null && monitor.isCanceled()) {
			JesJobUtil.cancel(jobId);
			jobStatus = JesJobUtil.getJobStatus(jobId);
			return false;
		}
		return jobStatus != null;
	}

	/** How the last checked job ended: "CC nnnn", "JCL ERROR", "ABEND Sxxx" or "CANCELED". */
	public String getJobStatus() {
		return jobStatus;
	}

	public boolean didJobEndWithJCLError() {
		return "JCL ERROR".equals(jobStatus); //$NON-NLS-1$
	}

	public boolean didJobEndWithAbend() {
		return jobStatus != null && jobStatus.startsWith("ABEND"); //$NON-NLS-1$
	}

	public boolean didJobGetCancelled() {
		return "CANCELED".equals(jobStatus); //$NON-NLS-1$
	}

	public void postErrorsToTaskList(IPhysicalResource resource, Vector<ErrorFeedbackGrouping> vefg, String markerResolver, Map<String, String> hostToLocalNameMap) throws OperationFailedException {
		postErrorsToTaskList(resource, vefg, markerResolver, hostToLocalNameMap, null);
	}

	/** Replaces the problem markers of each grouping's built member with the messages of its feedback data sets. */
	public void postErrorsToTaskList(IAbstractResource resource, Vector<ErrorFeedbackGrouping> vefg, String markerResolver, Map<String, String> hostToLocalNameMap, IProgressMonitor monitor) throws OperationFailedException {
		for (ErrorFeedbackGrouping grouping : vefg) {
			IPhysicalResource built = builtResource(grouping);
			List<InputStream> feedback = new ArrayList<InputStream>();
			for (ZOSErrorFeedbackFileLinkedWithResource file : grouping.getGlistOfErrorFeedbackFiles())
				feedback.add(open(built, file.getErrorFeedbackXMLFileName()));
			postMarkers(Adapters.adapt(built, IFile.class), feedback);
		}
	}

	/** Replaces the problem markers of each resource of the map with the messages of its event data set or file. */
	public void processEventFiles(IAbstractResource resource, HashMap<String, Object> eventFiles) throws OperationFailedException {
		for (Map.Entry<String, Object> eventFile : eventFiles.entrySet()) {
			IPhysicalResource built = Adapters.adapt(eventFile.getValue(), IPhysicalResource.class);
			postMarkers(Adapters.adapt(built, IFile.class), List.of(open(built, eventFile.getKey())));
		}
	}

	/** Adds each copy member that the feedback of the groupings lists to the statistics. */
	public void parseDependenciesFromEachXMLFileNew(Vector<ErrorFeedbackGrouping> vefg, DependencyStats dependencyStats, IAbstractResource resource, Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFiles, IProgressMonitor monitor) throws OperationFailedException {
		for (ErrorFeedbackGrouping grouping : vefg)
			for (ZOSErrorFeedbackFileLinkedWithResource file : grouping.getGlistOfErrorFeedbackFiles()) {
				Element feedback = parse(open(builtResource(grouping), file.getErrorFeedbackXMLFileName()));
				NodeList copies = feedback == null ? null : feedback.getElementsByTagName("copy"); //$NON-NLS-1$
				for (int i = 0; copies != null && i < copies.getLength(); i++)
					dependencyStats.addDependency(((Element) copies.item(i)).getAttribute("dsn"), ((Element) copies.item(i)).getAttribute("member")); //$NON-NLS-1$ //$NON-NLS-2$
			}
	}

	private static IPhysicalResource builtResource(ErrorFeedbackGrouping grouping) {
		return grouping.getPhysicalFileBuilt() != null ? grouping.getPhysicalFileBuilt()
				: Adapters.adapt(grouping.getLogicalFileBuilt(), IPhysicalResource.class);
	}

	/** The contents of a data set, member or z/OS UNIX file of the resource's system. */
	private static InputStream open(IPhysicalResource resource, String name) throws OperationFailedException {
		ZOSSystemImage system = (ZOSSystemImage) resource.getSystem();
		if (name.contains("/")) { //$NON-NLS-1$
			IFile file = system.getProject().getFile(name.replaceFirst("^/+", "")); //$NON-NLS-1$ //$NON-NLS-2$
			if (file.getLocation().toFile().isFile())
				return getContents(file);
		} else if (system.findMember(name) instanceof IPhysicalFile) {
			return ((IPhysicalFile) system.findMember(name)).getContents();
		}
		throw new OperationFailedException("Error feedback " + name + " not found on " + system.getName(), PLUGIN_ID, -1); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static InputStream getContents(IFile file) throws OperationFailedException {
		try {
			file.refreshLocal(IResource.DEPTH_ZERO, null);
			return file.getContents(true);
		} catch (org.eclipse.core.runtime.CoreException e) {
			throw new OperationFailedException(e.getMessage(), PLUGIN_ID, -1, e);
		}
	}

	/** The feedback document's root, or null for an empty data set. */
	private static Element parse(InputStream feedback) throws OperationFailedException {
		try (InputStream in = feedback) {
			byte[] text = in.readAllBytes();
			return text.length == 0 ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new java.io.ByteArrayInputStream(text)).getDocumentElement();
		} catch (Exception e) {
			throw new OperationFailedException("Error feedback cannot be read: " + e.getMessage(), PLUGIN_ID, -1, e); //$NON-NLS-1$
		}
	}

	/** Replaces the problem markers on the file with the messages of the feedback; those about another file name it and its line. */
	public static void postMarkers(IFile file, List<InputStream> feedback) throws OperationFailedException {
		try {
			file.deleteMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
			for (InputStream stream : feedback) {
				Element root = parse(stream);
				NodeList messages = root == null ? null : root.getElementsByTagName("message"); //$NON-NLS-1$
				for (int i = 0; messages != null && i < messages.getLength(); i++) {
					Element message = (Element) messages.item(i);
					boolean other = !message.getAttribute("file").equals(root.getAttribute("source")); //$NON-NLS-1$ //$NON-NLS-2$
					int severity = Integer.parseInt(message.getAttribute("severity")); //$NON-NLS-1$
					IMarker marker = file.createMarker(IMarker.PROBLEM);
					if (!other)
						marker.setAttribute(IMarker.LINE_NUMBER, Integer.parseInt(message.getAttribute("line"))); //$NON-NLS-1$
					marker.setAttribute(IMarker.SEVERITY, severity >= 8 ? IMarker.SEVERITY_ERROR : severity >= 4 ? IMarker.SEVERITY_WARNING : IMarker.SEVERITY_INFO);
					marker.setAttribute(IMarker.MESSAGE, (other ? message.getAttribute("file") + " line " + message.getAttribute("line") + ": " : "") + message.getTextContent()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				}
			}
		} catch (org.eclipse.core.runtime.CoreException e) {
			throw new OperationFailedException(e.getMessage(), PLUGIN_ID, -1, e);
		}
	}
}
