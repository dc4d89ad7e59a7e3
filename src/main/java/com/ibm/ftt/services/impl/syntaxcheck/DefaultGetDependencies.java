package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.common.team.integration.ITeamRepositoryResolver;
import com.ibm.ftt.common.team.integration.TeamIntegrationPlugin;
import com.ibm.ftt.resources.core.CoreResourcesResources;
import com.ibm.ftt.resources.core.ResourcesCorePlugin;
import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.impl.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.impl.ZOSResourceIdentifierUtility;
import com.ibm.ftt.resources.zos.zosphysical.IZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSSequentialDataSet;
import com.ibm.ftt.services.build.DependencyStats;
import com.ibm.ftt.services.core.Activator;
import com.ibm.ftt.services.errorfeedback.ErrorFeedbackGrouping;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.errorfeedback.ZOSErrorParsingUtility;
import com.ibm.ftt.services.impl.JCLGenerationService;
import com.ibm.ftt.services.impl.ServicesUtil;
import com.ibm.ftt.services.syntaxcheck.IGetDependencies;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;
import com.ibm.ftt.services.util.ILogicalGenerationUtil;

import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;

/**
 * 
 * This class will get the dependencies of a passed in resource object using the programming language
 * specific syntaxcheck compile options which will be passed in via the ISyntaxCheckProperties object.
 * 
 * 
 */
public class DefaultGetDependencies implements IGetDependencies 
{
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, " +
		"5724-T07, Copyright IBM Corp. 2007 " +
		"All rights reserved.  US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.";

	protected JCLGenerationService jclGenerateService = null;
	protected ServicesUtil servicesUtil = new ServicesUtil();
	protected ZOSErrorParsingUtility parsingUtility = new ZOSErrorParsingUtility();
		
	/**
	 * As int literals, 0x80000000 and 0x90000000 are negative (0x80000000 is Integer.MIN_VALUE).
	 */
	private final int JM_NOT_CONNECTED						= 0x20000000;
	private final int JOB_ENDED_WITH_JCL_ERROR				= 0x60000000;
	private final int JOB_ENDED_WITH_ABEND 					= 0x80000000;	
	private final int JM_FILTER_NOT_DEFINED					= 0x90000000;

	protected DependencyStats _fDependencyStats = null;
	
	/**
	 * The work reported adds up to 1000 + 250 + 166 + 142 = 1558 of these ticks, using integer
	 * division for 1000/6 and 1000/7.
	 */
	protected static final int TOTAL_TICKS = 10000;	

	
	public DefaultGetDependencies() 
	{
	}


	/**
	 * A shared resource gets its dependencies from the team repository resolver, with no host job.
	 * Any other resource gets JCL generated, submitted and parsed. Returns null when cancelled
	 * after submission.
	 */
	public Vector getDependencies(Object resource, ISyntaxCheckProperties properties, IProgressMonitor monitor) throws OperationFailedException 
	{
		if (monitor == null)
		{
			monitor = new NullProgressMonitor();
		}
		
		monitor.beginTask("", TOTAL_TICKS); //$NON-NLS-1$
		
		boolean debugging = false;

		ITeamRepositoryResolver teamResolver = TeamIntegrationPlugin.getTeamRepositoryResolver();
		// && binds tighter than ||, so this reads (teamResolver != null && shared) || debugging.
		// debugging is always false here.
		if ( teamResolver != null && teamResolver.isShared(resource) || debugging )
		{
			//Let the team repository resolver obtain the dependencies (i.e. a member of the PDS was shared)
			IPath[] dependencies = null;
			if (debugging) dependencies = getDummyData(resource);
    		else dependencies =	teamResolver.extractDependencies(resource);
			
			Vector retval = new Vector();
	
			Object zosObj = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			// The resource itself goes first in the list. A member becomes DSN(MEMBER): a path
			// ending USER.COBOL/PROG1.cbl gives USER.COBOL(PROG1).
			if (zosObj != null && zosObj instanceof ZOSDataSetMember)
			{
        		//This is the resource's dsn+member
        		IPath path = Platform.getAdapterManager().getAdapter(resource, IPath.class);
        		IPath parentPath = path.removeFileExtension().removeLastSegments(1);
        		String member = path.removeFileExtension().lastSegment();
        		String datasetName = parentPath.lastSegment();
        		String dsn = datasetName + "("+member+")";
        		retval.add(dsn);
			}
        	if (zosObj != null && zosObj instanceof ZOSSequentialDataSet)
        	{
        		//This is a PS dsn
        		IPath path = Platform.getAdapterManager().getAdapter(resource, IPath.class);
        		String dsn = path.removeFileExtension().lastSegment();
        		retval.add(dsn);
        	}
        	
			// When the resolver returns null, the list built so far is dropped and the job path
			// below runs.
			if (dependencies != null)
			{
				for (int i = 0; i < dependencies.length; i++)
				{
	        		IPath path = dependencies[i];
	        		IPath parentPath = dependencies[i].removeFileExtension().removeLastSegments(1);
	        		String member = path.removeFileExtension().lastSegment();
	        		String datasetName = parentPath.lastSegment();
	        		String dsn = datasetName + "("+member+")";
					retval.add(dsn);			
				}
			
				return retval;
			}
		}

		monitor.subTask(CoreResourcesResources.GeneratingJCL);
		// The JCL file must be written before submission, because the submit step sends the
		// generated JCL.
		generateJCLForShowDependencies(resource, properties);
		monitor.worked(1000);
		
		String jobId = servicesUtil.submitGeneratedJCL(resource);
		
		monitor.worked(250);
		
		// Cancellation is checked only after the job has already been submitted.
		if (monitor.isCanceled())
		{
			monitor.done();
			return null;
		}
		else
		{
			return parseXMLFilesForDependencies(resource, jobId, monitor);
		}
	}
	
	protected void generateJCLForShowDependencies(Object resource, ISyntaxCheckProperties properties) throws OperationFailedException
	{
		// Any other properties type is logged and refused, as the remote syntax checker does.
		if (properties instanceof DefaultSyntaxCheckProperties)
		{
			DefaultSyntaxCheckProperties defaultProperties = (DefaultSyntaxCheckProperties) properties;		
			jclGenerateService = new JCLGenerationService(defaultProperties);
		}
		else
		{
			LogUtil.log(IStatus.ERROR, "DefaultGetDependencies.generateJCLForShowDependencies() - The passed in Properties object is not an instance of DefaultSyntaxCheckProperties", "com.ibm.ftt.services.impl");
			throw new OperationFailedException("Invalid syntaxcheck Properties Object", "com.ibm.ftt.services.impl", -1);
		}
		
		// The JCL is written in the order job card, set strings, compile step, as-is JCL, and then
		// the file is closed.
		jclGenerateService.setActionId("DefaultGetDependencies");
		jclGenerateService.openJCLFile(resource);
		jclGenerateService.writeJCLJobCard();
		jclGenerateService.writeSetString(resource);
		jclGenerateService.writeCompileStep(resource);		
		jclGenerateService.dumpAsIsJCL(false);
		jclGenerateService.closeJCLFile();
	}
	
	
	/**
	 * This method will return null if the job id is blank, or a vector of the dependencies
	 * 
	 * @param resource
	 * @param jobId
	 * @param monitor
	 */
	protected Vector parseXMLFilesForDependencies(Object resource, String jobId, IProgressMonitor monitor) throws OperationFailedException
	{
		// A null job id throws filter-not-defined. A connection failure result throws
		// not-connected. A blank id falls through and returns null.
		IZOSCatalog root = null;
		DependencyStats dependencyStats = new DependencyStats();		
		ILogicalGenerationUtil logicalGenUtil = Activator.getLogicalGenerationUtil();
		
		
		if (null != jobId)
		{
			if (jobId.equalsIgnoreCase("RESULT_JMNOTCONNECTED") || jobId.equalsIgnoreCase("RESULT_JMEXCEPTION"))
			{
				throw new OperationFailedException(CoreResourcesResources.jesNotConnected, "com.ibm.ftt.services.impl", JM_NOT_CONNECTED);
			}
			else
			{
				IZOSSystemImage system = (IZOSSystemImage)servicesUtil.getSystemImage(resource);
				root = system.getRoot();	

				if (!jobId.trim().equals(""))
				{						
					if (parsingUtility.checkJobCompletionStatus(jobId, (IZOSSystemImage)servicesUtil.getSystemImage(resource), null, monitor))
					{
						monitor.worked((1000/6));
						
						Object[] jobIdArgs = {jobId};
						
						// After a JCL error or an abend, the feedback data sets are deleted before
						// throwing, and the job id becomes the exception message.
						if (parsingUtility.didJobEndWithJCLError())
						{
							// Remove all the errFeedbackSeq files
							servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
							throw new OperationFailedException(jobId, "com.ibm.ftt.services.impl", IStatus.OK, JOB_ENDED_WITH_JCL_ERROR);
						}
						else if (parsingUtility.didJobEndWithAbend())
						{
							// Remove all the errFeedbackSeq files
							servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
							throw new OperationFailedException(jobId, "com.ibm.ftt.services.impl", IStatus.OK, JOB_ENDED_WITH_ABEND);
						}
						// There are cases when the user can cancel the job right while the job completes so 
						// we need to return back to the user that the job has been canceled at this point
						else if (parsingUtility.didJobGetCancelled())
						{
							throw new OperationFailedException(NLS.bind(CoreResourcesResources.jobHasBeenCancelled, jobIdArgs), "com.ibm.ftt.services.impl", IStatus.CANCEL, -1);
						}
					
						// set up the dependencyStats

						
						IAbstractResource aRes = (IAbstractResource)resource;
						if ((null != aRes) && (null != logicalGenUtil))
						{
							Vector<ErrorFeedbackGrouping> vefg = new Vector<ErrorFeedbackGrouping>();

							// This relies on jclGenerateService having been set by
							// generateJCLForShowDependencies on this instance.
							vefg = logicalGenUtil.getAllGroupedXMLFileObjectsForStep(vefg, jclGenerateService.getPreProcessErrorFeedbackXMLFileObjects(), jclGenerateService.getErrorFeedbackXMLFileObjects());
							parsingUtility.parseDependenciesFromEachXMLFileNew(vefg, dependencyStats, aRes, logicalGenUtil.getErrorFeedbackXMLFileObjects(), monitor);
						}

						// There are cases when the user can cancel the job right while the job completes so 
						// we need to return back to the user that the job has been canceled at this point
						if (parsingUtility.didJobGetCancelled())
						{
							throw new OperationFailedException(NLS.bind(CoreResourcesResources.jobHasBeenCancelled, new Object[]{jobId}), "com.ibm.ftt.services.impl", IStatus.CANCEL, -1);
						}
						
						// Remove all the errFeedbackSeq files
						servicesUtil.deleteAllErrorFeedBackSeqFiles(root, getAllXMLFileNames());
						
						//Save off the dependency stats
						setDependencyStats(dependencyStats);
						
						//Move to a better looking spot on the progress bar
						monitor.worked((1000/7));
						
						//Return the vector of dependencies to show (if any)
						return dependencyStats.getDependenciesInWorkspaceAsString();
					}
					else
					{
						// There are cases when the user can cancel the job and the job gets canceled at this stage so 
						// we need to return back to the user that the job has been canceled at this point
						if (parsingUtility.didJobGetCancelled())
						{
							throw new OperationFailedException(NLS.bind(CoreResourcesResources.jobHasBeenCancelled, new Object[]{jobId}), "com.ibm.ftt.services.impl", IStatus.CANCEL, -1);
						}
						else
						{
							throw new OperationFailedException(CoreResourcesResources.filterNotDefined, "com.ibm.ftt.services.impl", -1);
						}
					}
				}
			}
		}
		else
		{
			throw new OperationFailedException(CoreResourcesResources.filterNotDefined, "com.ibm.ftt.services.impl", JM_FILTER_NOT_DEFINED);
		}
		return null;
	}

	/**
	 * Returns null until JCL has been generated by this instance.
	 */
	protected Vector<String> getAllXMLFileNames()
	{
		if (null != jclGenerateService) 
		{
			return jclGenerateService.getErrorFeedbackSequentialFileNames();
		}
		return null;
	}
	
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> getXMLFileObjects() {
		if (jclGenerateService != null) {
			return jclGenerateService.getErrorFeedbackXMLFileObjects();
		} else {
			return null;
		}
	}

	
	/*
	 * This method is protected.  To access the data stored - please use the 
	 * getDependencyStats() method
	 */
	protected void setDependencyStats(DependencyStats stats)
	{
		_fDependencyStats = stats;
	}
	/**
	 * This method is public.  It is to provide access to the dependency stats
	 * calculated.
	 */
	public DependencyStats getDependencyStats()
	{
		return _fDependencyStats;
	}
	/**
	 * Builds three fixed member paths in one data set on the resource's system. This is reached
	 * only through the debugging flag.
	 */
	public IPath[] getDummyData(Object resource)
	{
		IPath[] dependencyPaths = null;
		Vector<IPath> vPath = new Vector<IPath>();

		
		//Construct a dummy data
		IOSImage system = Platform.getAdapterManager().getAdapter(resource, IOSImage.class);
		String systemName = system.getName();
		String datasetName = "DEVUSER.A001.COPYLIB3.COPYLIB";
    	String memberName = "COBINC1";
    	IPath p = createAPathFromDSN(datasetName, memberName,systemName);
		vPath.add(p);
    	memberName = "COBINC2";
    	p = createAPathFromDSN(datasetName, memberName,systemName);
		vPath.add(p);
    	memberName = "MYCOPY3";
    	p = createAPathFromDSN(datasetName, memberName,systemName);
		vPath.add(p);

		dependencyPaths = new IPath[vPath.size()];
		for (int i = 0; i < vPath.size(); i++) {
			dependencyPaths[i] = vPath.elementAt(i);
		}
		
		return dependencyPaths;
	}
	/**
	 * The identifier is resolved through the zos physical resource finder, and the workspace full
	 * path of the result is returned.
	 */
	IPath createAPathFromDSN(String datasetName, String memberName, String systemName)
	{
		IZOSResourceIdentifier identifier = ZOSResourceIdentifierUtility.createZOSResourceIdentifier();
		identifier.setDataSetName(datasetName);
		identifier.setMemberName(memberName);
		((ZOSResourceIdentifier)identifier).setSystem(systemName);
		ZOSPhysicalResourceFinder finder = (ZOSPhysicalResourceFinder)ResourcesCorePlugin
		.getPhysicalResourceFinder("zos");
		IPhysicalResource resource = finder.findPhysicalResource(identifier);
		return resource.getFullPath();
	}
}
