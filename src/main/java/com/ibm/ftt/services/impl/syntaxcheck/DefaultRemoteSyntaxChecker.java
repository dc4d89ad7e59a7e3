/*
 * Runs a remote syntax check for a logical or physical z/OS resource: it writes a JCL job for the
 * resource through a JCLGenerationService, submits it, waits for the job to finish, and turns the
 * error feedback files the job produced into task-list errors. generateJCLForSyntaxCheck creates
 * the generation service and stores it in a field. Every getter below reads that field, so
 * generation must run before parsing. The progress monitor is checked for cancellation between
 * steps, and a cancelled run ends quietly. Missing filter, lost connection, JCL error, abend and
 * cancelled-job outcomes end the run with an OperationFailedException.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.common.team.integration.ITeamRepositoryResolver;
import com.ibm.ftt.common.team.integration.TeamIntegrationPlugin;
import com.ibm.ftt.common.tracing.Trace;
import com.ibm.ftt.resources.core.CoreResourcesResources;
import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.services.errorfeedback.ErrorFeedbackGrouping;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.errorfeedback.ZOSErrorParsingUtility;
import com.ibm.ftt.services.impl.JCLGenerationService;
import com.ibm.ftt.services.impl.ServicesUtil;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyntaxChecker;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;

public class DefaultRemoteSyntaxChecker implements IRemoteSyntaxChecker {
	public static final String COPY_RIGHT = "" + //$NON-NLS-1$
		"  Licensed Materials - Property of Contoso, 5724-T07, Copyright" +  //$NON-NLS-1$
		" Contoso Ltd. 2007, 2021 All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted " + //$NON-NLS-1$
		"by GSA ADP Schedule Contract with Contoso Ltd."; //$NON-NLS-1$

	/**
	 * Replaced on each generateJCLForSyntaxCheck call; it stays null until the first call, and
	 * until then the getters below return null.
	 */
	protected JCLGenerationService jclGenerateService=null;
	
	protected IProject tmpPrj = CacheManager.getProject();
	/**
	 * Status codes carried by the OperationFailedException instances that parseErrors throws, one
	 * per failure kind.
	 */
	private final int JM_NOT_CONNECTED = 0x20000000;
	private final int JOB_ENDED_WITH_JCL_ERROR = 0x60000000;
	private final int JOB_ENDED_WITH_ABEND = 0x80000000;
	private final int JM_FILTER_NOT_DEFINED = 0x90000000;
	 
    /**
     * Reused across calls: parseErrors asks it about the most recent job only after
     * checkJobCompletionStatus has run.
     */
    protected ZOSErrorParsingUtility parsingUtility = new ZOSErrorParsingUtility();
    Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFileObjects = null;
    
    protected ServicesUtil servicesUtil=new ServicesUtil();
    
	/**
	 * Total work units announced to the monitor; the steps here report 1000, 250, 166 and 142 of
	 * them.
	 */
	protected static final int TOTAL_TICKS = 10000;
	
	
	
	/*
		 * 
		 * Check syntax of the given Logical or Physical resources/members
		 * 
		 * 
		 * @param monitor
		 *            Progress monitor, could be null.
		 *            
		 */

	
    public void invokeSyntaxCheckOperation(Object resource, ISyntaxCheckProperties properties, String markerResolver, Map<String,String> hostToLocalNameMap, IProgressMonitor monitor) throws OperationFailedException {        

    	// A null monitor is replaced by a NullProgressMonitor, so later monitor calls need no null
    	// checks.
    	if (monitor == null)
    		monitor = new NullProgressMonitor();
		
		monitor.beginTask("", TOTAL_TICKS); //$NON-NLS-1$
		

		//Generates the JCL for the syntax check operation 
		
		monitor.subTask(CoreResourcesResources.GeneratingJCL);
		 
		// Generation comes first because it creates the jclGenerateService that parseErrors later
		// reads through the getters.
		generateJCLForSyntaxCheck(resource, properties);    
		
		
		// Cancellation at any step returns without an exception and without cleanup; only a trace
		// entry records it.
		if (monitor.isCanceled()) {
			Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#invokeSyntaxCheckOperation() - syntax check cancelled during JCL generation");
			return;
		}
		
		// Dependency extraction is skipped when no team repository resolver is available.
		ITeamRepositoryResolver teamResolver = TeamIntegrationPlugin.getTeamRepositoryResolver();
		if (teamResolver != null)
			teamResolver.extractDependencies(resource);
		
		if (monitor.isCanceled()) {
			Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#invokeSyntaxCheckOperation() - syntax check cancelled during extract dependencies");
			return;
		}
		
		
		monitor.worked(1000);

		//Submits the JCL generated
		String jobId = servicesUtil.submitGeneratedJCL(resource);
		
		if(monitor.isCanceled()) {	
			Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#invokeSyntaxCheckOperation() - syntax check cancelled during JCL submission");
			return;
		}
		
		monitor.worked(250);

		//Parse the errors and display in the proper views.
		parseErrors(resource, jobId, markerResolver, hostToLocalNameMap, monitor);
		
    }

	/**
	 * Throws OperationFailedException unless the properties are a DefaultSyntaxCheckProperties,
	 * because the generation service is built from them. The JCL is then written in a fixed order:
	 * open, job card, set string, compile step, as-is dump, close.
	 */
	protected void generateJCLForSyntaxCheck(Object resource, ISyntaxCheckProperties properties) throws OperationFailedException {
		//create JCL generation service		
		if(properties instanceof DefaultSyntaxCheckProperties)
		{
		    DefaultSyntaxCheckProperties defaultProperties=(DefaultSyntaxCheckProperties)properties;
			jclGenerateService=new JCLGenerationService(defaultProperties);			
		} else {
			LogUtil.log(IStatus.ERROR, "DefaultRemoteSyntaxChecker.generateJCLForSyntaxCheck() - The passed in Properties object is not an instance of DefaultSyntaxCheckProperties", 
					"com.ibm.ftt.services.impl"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new OperationFailedException("Invalid syntaxcheck Properties Object", "com.ibm.ftt.services.impl", -1); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		jclGenerateService.setActionId("DefaultRemoteSyntaxChecker"); //$NON-NLS-1$
		
		// Open the file
		jclGenerateService.openJCLFile(resource);
		
		// Write JCL job card
		jclGenerateService.writeJCLJobCard();
		
		// Generate set string
		jclGenerateService.writeSetString(resource);
		
		// Write the compile step
		jclGenerateService.writeCompileStep(resource);
		
		// Dump the as-is JCL
		jclGenerateService.dumpAsIsJCL(false);
		
		// Close the file
		jclGenerateService.closeJCLFile();
		
	}
	
	/**
	 * Names of the sequential error feedback data sets, which parseErrors deletes; null before any
	 * JCL has been generated.
	 */
	protected Vector<String> getAllXMLFileNames()
	{
		if (jclGenerateService != null)
		{
			return jclGenerateService.getErrorFeedbackSequentialFileNames();
		}
		return null;
	}
	
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> getXMLFileObjects()
	{
		if (jclGenerateService != null)
		{
			return jclGenerateService.getErrorFeedbackXMLFileObjects();
		}
		return null;
	}
	
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> getPreProcessXMLFileObjects()
	{
		if (jclGenerateService != null)
		{
			return jclGenerateService.getPreProcessErrorFeedbackXMLFileObjects();
		}
		return null;
	}
	
	//will return all xml file objects for the step,
	//this will be a concatenation of all the preprocess files followed by
	//those for the main build file
	
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> getAllXMLFileObjectsForStep()
	{
		// Preprocess files come first, then the build's XML or listing files. For example,
		// preprocess [P1] and build [X1, X2] give [P1, X1, X2]. The build files are appended to
		// the vector the service returned for the preprocess files.
		if (getPreProcessXMLFileObjects().size() > 0)
		{
			//at least one preprocess file
			//add the preprocess files		
			Vector<ZOSErrorFeedbackFileLinkedWithResource> files = jclGenerateService.getPreProcessErrorFeedbackXMLFileObjects();
			//now tack on the xml or listing files for the build
			Vector<ZOSErrorFeedbackFileLinkedWithResource> extraFiles = getXMLFileObjects();
			for (int i=0; i<extraFiles.size(); i++)
			{
				files.add(extraFiles.elementAt(i));
			}
			return files;
		}
		else 
		{
			//just return what is on the data member
			return getXMLFileObjects();
		}
		
	}
	
	
	/**
	 * Adds one ErrorFeedbackGrouping to vefg for each compiled file and returns vefg. A feedback
	 * file with both a logical and a physical compiled resource yields two groups. In each group
	 * the matching preprocess files come before the compiled file's own feedback file, and
	 * matching uses reference identity (==), not equals. Example: build file X for logical L1,
	 * with preprocess files P1 for L1 and P2 for L2, gives one group for L1 holding [P1, X].
	 */
	protected Vector<ErrorFeedbackGrouping> getAllGroupedXMLFileObjectsForStep(Vector<ErrorFeedbackGrouping> vefg)
	{

		Vector<ZOSErrorFeedbackFileLinkedWithResource> preProcessFiles = null;
		Vector<ZOSErrorFeedbackFileLinkedWithResource> xmlFiles = null;
		
		IPhysicalResource currentPRes = null;
		IAbstractResource currentLRes = null;
		
		xmlFiles = getXMLFileObjects();
		preProcessFiles = jclGenerateService.getPreProcessErrorFeedbackXMLFileObjects();
					
		for (int i=0; i < xmlFiles.size(); i++)
		{
			if (xmlFiles.elementAt(i).getLogicalFileCompiled() != null)
			{
				currentLRes = xmlFiles.elementAt(i).getLogicalFileCompiled();
				
				ErrorFeedbackGrouping efgElt = new ErrorFeedbackGrouping();
				efgElt.setLogicalFileBuilt(currentLRes);
				//attach the preprocess files for this resource
				for (int j=0; j<preProcessFiles.size(); j++)
				{
					if (preProcessFiles.elementAt(j).getLogicalResourcePreprocessed() == currentLRes)
					{
						efgElt.getGlistOfErrorFeedbackFiles().add(preProcessFiles.elementAt(j));						
					}
				}
				efgElt.getGlistOfErrorFeedbackFiles().add(xmlFiles.elementAt(i));
				vefg.add(efgElt);
			}
			if (xmlFiles.elementAt(i).getPhysicalFileCompiled() != null)
			{
				currentPRes = xmlFiles.elementAt(i).getPhysicalFileCompiled();
				ErrorFeedbackGrouping efgElt = new ErrorFeedbackGrouping();
				efgElt.setPhysicalFileBuilt(currentPRes);
				//attach the preprocess files for this resource
				for (int j=0; j<preProcessFiles.size(); j++)
				{
					if (preProcessFiles.elementAt(j).getPhysicalResourcePreprocessed() == currentPRes)
					{
						efgElt.getGlistOfErrorFeedbackFiles().add(preProcessFiles.elementAt(j));						
					}
				}
				efgElt.getGlistOfErrorFeedbackFiles().add(xmlFiles.elementAt(i));
				vefg.add(efgElt);
			}
		}
		return vefg;
		
	}
	
	/**
	 * Event data set map passed to processEventFiles; null before generation.
	 */
	protected HashMap<String,Object> getEventFilesHashMap()
	{
		if (jclGenerateService != null)
		{
			return jclGenerateService.getEventDataSetHashMap();
		}
		return null;
	}
	
	protected void parseErrors(Object resource, String jobId, String markerResolver, Map<String,String> hostToLocalNameMap, IProgressMonitor monitor) throws OperationFailedException{
        IZOSCatalog root = null;

        // A null job id is reported with the filterNotDefined message. The two sentinel strings,
        // compared ignoring case, are reported with the jesNotConnected message.
        if (jobId == null) {
            throw new OperationFailedException(
                    CoreResourcesResources.filterNotDefined,
                    "com.ibm.ftt.services.impl",
                    JM_FILTER_NOT_DEFINED);
        } else if (jobId.equalsIgnoreCase("RESULT_JMNOTCONNECTED")
                || jobId.equalsIgnoreCase("RESULT_JMEXCEPTION")) {
            throw new OperationFailedException(
                    CoreResourcesResources.jesNotConnected,
                    "com.ibm.ftt.services.impl",
                    JM_NOT_CONNECTED);
        }

        // A blank job id ends parsing without an exception, without posting errors and without
        // deleting feedback data sets.
        if (jobId.trim().equals(""))
            return;

        //wait for job completion
        Object[] jobIdArgs = new Object[] { jobId };

        

        // Checks completion of the job on the resource's system image. A false result fails with
        // the job-cancelled message if the job was cancelled, and with filterNotDefined otherwise.
        if (!parsingUtility.checkJobCompletionStatus(jobId,
                (IZOSSystemImage) servicesUtil.getSystemImage(resource), null,monitor)) {
            if (parsingUtility.didJobGetCancelled()) {
                throw new OperationFailedException(NLS.bind(
                        CoreResourcesResources.jobHasBeenCancelled,
                        new Object[] { jobId }),
                        "com.ibm.ftt.services.impl", IStatus.CANCEL,
                        -1);
            }
            throw new OperationFailedException(
                    CoreResourcesResources.filterNotDefined,
                    "com.ibm.ftt.services.impl",
                    -1);
        }
				
		if (monitor.isCanceled()) {
			Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#parseErrors() - syntax check cancelled while checking job completion");
			return;
		}
		
		monitor.subTask(CoreResourcesResources.ParsingErrors);
		monitor.worked(166);
        //root catalog of the system the job was submitted to
        root = ((IZOSSystemImage)servicesUtil.getSystemImage(resource)).getRoot();              
		
		// On a JCL error or an abend the feedback data sets are deleted here, because the
		// exception skips the cleanup at the end of the method; the job id becomes the exception
		// message. A cancelled job throws without deleting them.
		if (parsingUtility.didJobEndWithJCLError())
		{
			//delete the error feedback files before failing
			servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
			throw new OperationFailedException(jobId,
                    "com.ibm.ftt.services.impl",
                    IStatus.OK, JOB_ENDED_WITH_JCL_ERROR) ;			
		} 
		else if (parsingUtility.didJobEndWithAbend())
		{
			//delete the error feedback files before failing
			servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
			throw new OperationFailedException(jobId,
                    "com.ibm.ftt.services.impl",
                    IStatus.OK, JOB_ENDED_WITH_ABEND) ;
		}
			
		else if (parsingUtility.didJobGetCancelled()) {
			throw new OperationFailedException(NLS.bind(
					CoreResourcesResources.jobHasBeenCancelled,jobIdArgs),
					"com.ibm.ftt.services.impl", IStatus.CANCEL,
					-1);
		}		

		// The cast happens before any type test, so an object that is not an IAbstractResource
		// fails here with ClassCastException.
		IAbstractResource aRes = (IAbstractResource)resource;
		
		Vector<ErrorFeedbackGrouping> vefg = new Vector<ErrorFeedbackGrouping>();
		// Logical resources pass the monitor to postErrorsToTaskList, while physical ones use the
		// overload without it. A resource that is neither logical nor an IPhysicalResource posts
		// nothing, but its feedback data sets are still deleted.
		if (aRes.isLogical()){						
			vefg = getAllGroupedXMLFileObjectsForStep(vefg);
			parsingUtility.postErrorsToTaskList(aRes, vefg, markerResolver, hostToLocalNameMap, monitor);
			
			// Cancellation after posting errors marks the monitor done and returns, leaving the
			// feedback data sets in place.
			if (monitor != null && monitor.isCanceled()) {
				monitor.done();
				return;
			}
			
			if (monitor.isCanceled()) {
				Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#parseErrors() - syntax check cancelled while posting errors to task list");
				return;
			}

			parsingUtility.processEventFiles(aRes, getEventFilesHashMap());
			
			if (monitor.isCanceled()) {
				Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#parseErrors() - syntax check cancelled while processing event files");
				return;
			}
		}
		else if (resource instanceof IPhysicalResource) {
			
			vefg = getAllGroupedXMLFileObjectsForStep(vefg);
			parsingUtility.postErrorsToTaskList((IPhysicalResource)resource, vefg, markerResolver, hostToLocalNameMap);
			
			if (monitor.isCanceled()) {
				Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#parseErrors() - syntax check cancelled while posting errors to task list");
				return;
			}
			
			parsingUtility.processEventFiles((IPhysicalResource)resource, getEventFilesHashMap());
			
			if (monitor.isCanceled()) {
				Trace.trace(this, "com.ibm.ftt.services.impl", 1, "DefaultRemoteSyntaxChecker#parseErrors() - syntax check cancelled while processing event files");
				return;
			}
		}
		monitor.worked(142);
		
		// Cleanup runs only on the normal path; every early return above skips it.
		servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
		
	}
}
