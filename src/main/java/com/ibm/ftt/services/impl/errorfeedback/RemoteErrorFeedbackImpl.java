/*
 * Posts compile error feedback, read from XML sequential data sets, to the task list for a z/OS
 * resource. Both public entry points first call getRoot to find the catalog of the resource's
 * system, then look up each named data set in that catalog. The data set names are wrapped in one
 * ErrorFeedbackGrouping tied to the physical resource and handed to ZOSErrorParsingUtility. When
 * cleanUp is true, the data sets are deleted after posting. The catalog, logical and physical
 * resource fields are overwritten on every call and read by the helpers, and both entry points do
 * nothing when no catalog is found.
 */
package com.ibm.ftt.services.impl.errorfeedback;

import com.ibm.ftt.common.tracing.Trace;
import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.services.errorfeedback.ErrorFeedbackGrouping;
import com.ibm.ftt.services.errorfeedback.IRemoteErrorFeedback;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.errorfeedback.ZOSErrorParsingUtility;

import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;

public class RemoteErrorFeedbackImpl implements IRemoteErrorFeedback
{
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of IBM, " +
		"5724-T07, Copyright IBM Corp. 2011 " +
		"All rights reserved.  US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final String PLUGIN_ID = "com.ibm.ftt.services.impl";
	/**
	 * Set by each entry point from getRoot; null means no physical resource or system image was
	 * found, and the call ends quietly.
	 */
	private IZOSCatalog catalog = null;
	private IAbstractResource logicalResource = null;
	/**
	 * Written by getRoot for logical inputs and again by doParseAndPopulate or
	 * performErrorFeedback, so the last writer wins within a call.
	 */
	private IPhysicalResource physicalResource = null;
	
	public void performErrorfeedback(Object resource, String errorFeedbackxmlFileName, IProgressMonitor monitor, boolean cleanUp) throws OperationFailedException 
	{
		catalog = getRoot(resource);
		if (null != catalog) 
		{
			Trace.trace(this, PLUGIN_ID, 1, "Parsing XML file " + errorFeedbackxmlFileName);
			IZOSSequentialDataSet xmlSeqDS = (IZOSSequentialDataSet) catalog.findMember(errorFeedbackxmlFileName);
			
			// The lookup must succeed before any parsing, so a missing data set stops the call
			// with nothing posted.
			if (null == xmlSeqDS)
				throw new OperationFailedException("Not able to find the xml seq data set " + errorFeedbackxmlFileName, PLUGIN_ID, 1);
				
			doParseAndPopulate(xmlSeqDS, (IAbstractResource)resource, errorFeedbackxmlFileName, monitor);
			
			// Deletion comes only after doParseAndPopulate returns; if parsing throws, the data
			// set stays in place.
			if (cleanUp)
			{
				xmlSeqDS.delete(true, monitor);
			}
		}
	}
	
	private void doParseAndPopulate(IZOSSequentialDataSet seqDataSet, IAbstractResource resource, String xmlFileName, IProgressMonitor monitor) throws OperationFailedException
	{
		ZOSErrorFeedbackFileLinkedWithResource errfdbkObj = new ZOSErrorFeedbackFileLinkedWithResource();
		if (null != resource)
		{
			 // A logical resource is adapted to its physical counterpart for the grouping, but
			 // errors are posted against the logical resource itself.
			 if (resource.isLogical())
			 {
				 logicalResource = resource;
				 physicalResource = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			 }
			 else if (resource instanceof IPhysicalResource)
			 {
				 physicalResource = (IPhysicalResource)resource;
			 }
			 else
			 {
				 throw new OperationFailedException("Resource passed in is not an instance of IPhysicalResource or ILogicalResource", PLUGIN_ID, 1);
			 }
			 
			 errfdbkObj.setErrorFeedbackXMLFileName(xmlFileName);
			 errfdbkObj.setPhysicalFileCompiled(physicalResource);
			 
			 Vector<ZOSErrorFeedbackFileLinkedWithResource> files = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();
			 // A name of one character or fewer adds no file, yet the empty grouping is still
			 // posted.
			 if (xmlFileName.length() > 1)
				 files.addElement(errfdbkObj);
			 
			 ErrorFeedbackGrouping efg = new ErrorFeedbackGrouping();
			 efg.setGlistOfErrorFeedbackFiles(files);
			 efg.setPhysicalFileBuilt(physicalResource);
			 
			 Vector<ErrorFeedbackGrouping> vefg = new Vector<ErrorFeedbackGrouping>();
			 vefg.addElement(efg);
			 
			 ZOSErrorParsingUtility parsingUtility = new ZOSErrorParsingUtility();
			 // The same logical/physical test as above picks which resource receives the task list
			 // entries.
			 if (resource.isLogical()) {
				 parsingUtility.postErrorsToTaskList(logicalResource, vefg, null, null, monitor);
			 }
			 else if (resource instanceof IPhysicalResource) {
				 parsingUtility.postErrorsToTaskList(physicalResource, vefg, null, null, monitor);
			 }
		}
		else {
			throw new OperationFailedException("Resource passed is null", PLUGIN_ID, 1);
		}
	 }
	
	/**
	 * Every name is looked up before anything is posted, so one missing data set throws and
	 * nothing is posted or deleted.
	 */
	public void performErrorFeedback(Object resource, Vector errorFeedbackxmlFileNames, IProgressMonitor monitor, boolean cleanUp) throws OperationFailedException 
	{
		catalog = getRoot(resource);
		// The messages of all the data sets are posted on the resource together, as one grouping.
		if (null != catalog)
		{
			Vector<ZOSErrorFeedbackFileLinkedWithResource> files = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();
			Vector<IZOSSequentialDataSet> dataSets = new Vector<IZOSSequentialDataSet>();
			// Unlike the single-file path, the physical resource here always comes from the
			// adapter manager, whether the input is logical or physical.
			physicalResource = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			for (int i = 0; i < errorFeedbackxmlFileNames.size(); i++)
			{
				String errorFeedbackxmlFileName = (String) errorFeedbackxmlFileNames.elementAt(i);
				IZOSSequentialDataSet xmlSeqDS = (IZOSSequentialDataSet) catalog.findMember(errorFeedbackxmlFileName);
				if (null == xmlSeqDS)
					throw new OperationFailedException("Not able to find the xml seq data set " + errorFeedbackxmlFileName, PLUGIN_ID, 1);
				ZOSErrorFeedbackFileLinkedWithResource errfdbkObj = new ZOSErrorFeedbackFileLinkedWithResource();
				errfdbkObj.setErrorFeedbackXMLFileName(errorFeedbackxmlFileName);
				errfdbkObj.setPhysicalFileCompiled(physicalResource);
				files.addElement(errfdbkObj);
				dataSets.addElement(xmlSeqDS);
			}
			ErrorFeedbackGrouping efg = new ErrorFeedbackGrouping();
			efg.setGlistOfErrorFeedbackFiles(files);
			efg.setPhysicalFileBuilt(physicalResource);
			Vector<ErrorFeedbackGrouping> vefg = new Vector<ErrorFeedbackGrouping>();
			vefg.addElement(efg);
			// Errors are posted against the resource exactly as passed in, cast to
			// IAbstractResource.
			new ZOSErrorParsingUtility().postErrorsToTaskList((IAbstractResource)resource, vefg, null, null, monitor);
			// With cleanUp in the loop condition, the loop exits at once when cleanUp is false.
			for (int i = 0; cleanUp && i < dataSets.size(); i++)
			{
				dataSets.elementAt(i).delete(true, monitor);
			}
		}
	}

	
	/**
	 * For a logical input, this also stores the adapted physical resource in the field as a side
	 * effect. It returns null when the resource has no physical form or no system image.
	 */
	private IZOSCatalog getRoot(Object resource) throws OperationFailedException 
	{
		IPhysicalResource pResource = null;
		IZOSCatalog root = null;
		IZOSSystemImage system = null;
		
		if(((IAbstractResource) resource).isLogical())
		{
			this.physicalResource = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			pResource = this.physicalResource;
		}
		else if (resource instanceof IPhysicalResource)
		{
			pResource = (IPhysicalResource)resource;
		}
		else
		{
			throw new OperationFailedException("The resource passed in is not a ILogicalResource or IPhysicalResource", PLUGIN_ID, 1);
		}
		
		// The system is assumed to be a z/OS image; its root is the catalog searched for the XML
		// data sets.
		if(null != pResource) system = (IZOSSystemImage) pResource.getSystem();

		if( null != system )
		{
			root = system.getRoot();
		}
		return root;

	}

}
