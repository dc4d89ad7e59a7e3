package com.ibm.ftt.services.impl;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.common.tracing.Trace;
import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.jes.util.core.JesJobUtil;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.ZOSResourcesResources;
import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.impl.ZOSResourceIdentifierUtility;
import com.ibm.ftt.resources.zos.zosphysical.IZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSequentialDataSet;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultAdditionalJCLStep;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultCompileOptions;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultRemoteSyslibObject;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultSyntaxCheckProperties;
import com.ibm.ftt.services.syntaxcheck.IAdditionalJCLStep;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;

import java.io.File;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.QualifiedName;

public class ServicesUtil {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	/**
	 * The cache project is read once, when the instance is created.
	 */
	protected IProject tmpPrj = CacheManager.getProject();
	private final int JM_NOT_CONNECTED = 536870912;
	public static final String ZOS_CONNECTION = "com.ibm.ftt.services.impl.ZOS_CONNECTION"; //$NON-NLS-1$
	/**
	 * Key of the persistent property on local files that holds the name of the z/OS system they
	 * belong to.
	 */
	public static final QualifiedName ZOS_CONNECTION_QNAME = new QualifiedName("com.ibm.ftt.services.impl", //$NON-NLS-1$
			"com.ibm.ftt.services.impl.ZOS_CONNECTION"); //$NON-NLS-1$
	
	public String submitGeneratedJCL(Object resource) throws OperationFailedException {
		String jclFileName = ""; //$NON-NLS-1$
		String jclFilePath = ""; //$NON-NLS-1$
		IOSImage image = null;
		
		// Get JCL file name from the member to use as the file name 
		if (resource instanceof IZOSDataSetMember) {
			jclFileName = ((IZOSDataSetMember)resource).getNameWithoutExtension();
		} else {
			// jclFileName stays "" when the resource is neither a member nor adapts to one. The
			// path then ends in the separator of the project directory.
			Object adapted = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			if (adapted != null && adapted instanceof IZOSDataSetMember) {			
				jclFileName = ((IZOSDataSetMember)adapted).getNameWithoutExtension();
			}
		}
		// A local file is submitted from its own location. Anything else is read from the cache
		// project under the member name.
		if(resource instanceof IFile) {
			jclFilePath = ((IFile)resource).getLocation().toString();
		} else {
			jclFilePath = tmpPrj.getLocation().toString() + File.separator + jclFileName;
		}
		File file = new File(jclFilePath);
			
		image = getSystemImage(resource);

		JesJobUtil jobUtil = new JesJobUtil(image);
		String jobId = ""; //$NON-NLS-1$
		// Any failure of the submission, whatever its cause, is reported as JES not connected,
		// with JM_NOT_CONNECTED as the code.
		try{
			jobId = jobUtil.submit(file);
		} catch (Exception e) {
			throw new OperationFailedException(ZOSResourcesResources.jesNotConnected, "com.ibm.ftt.services.impl",  JM_NOT_CONNECTED); //$NON-NLS-1$
		}
		return jobId;
	}
	
	/**
	 * This returns null when no system can be found for the resource.
	 */
	public IOSImage getSystemImage(Object resource) {
		Object system = null;
		
		// Get system from resource
		if (resource instanceof IZOSDataSetMember) {
			system = ((IZOSDataSetMember)resource).getSystem();
		} else if (resource instanceof IFile) {
			try {	
				// A local file names its system in the ZOS_CONNECTION_QNAME persistent property.
				// On CoreException the trace is printed and null is returned.
				String systemName = ((IFile)resource).getPersistentProperty(ZOS_CONNECTION_QNAME);
				system = PBResourceMvsUtils.findSystem(systemName);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			
		} else {
			Object adapted = Platform.getAdapterManager().getAdapter(resource, IOSImage.class);
			if (adapted != null && adapted instanceof IOSImage) {		
				system = adapted;
			}
		}
		
		return (IOSImage) system;
	}
	
	/**
	 * Each element must be a ZOSErrorFeedbackFileLinkedWithResource, or a ClassCastException is
	 * thrown. A null root does nothing.
	 */
	public void deleteErrorFeedBackSeqFiles(IZOSCatalog root, Vector xmlFileObjects){
		ZOSErrorFeedbackFileLinkedWithResource xf;
		String xmlFileName;
		IZOSSequentialDataSet xmlSeqDS;
		
		if (root == null) return;
			
		for (int i = 0; i < xmlFileObjects.size(); i++)
		{
			xf = (ZOSErrorFeedbackFileLinkedWithResource)xmlFileObjects.elementAt(i);
			xmlFileName = xf.getErrorFeedbackXMLFileName();
			Trace.trace(this, "com.ibm.ftt.resources.core", 1,  //$NON-NLS-1$
					"About to find and delete " + xmlFileName); //$NON-NLS-1$
			
			// The member found under the xml file name is cast to a sequential data set. A name
			// that is not found is skipped.
			xmlSeqDS = (IZOSSequentialDataSet)root.findMember(xmlFileName);			
	
			if(xmlSeqDS != null)
			{
				try {
					xmlSeqDS.delete(true, null); // delete dataset from the system
				} catch (OperationFailedException e) {
					LogUtil.log(IStatus.ERROR, "ServicesUtil.deleteErrorFeedbackSeqFiles: Deletion of error feedback xml file failed: " //$NON-NLS-1$
							+ xmlSeqDS.getName() , "com.ibm.ftt.services.impl", e); //$NON-NLS-1$
				}
			}
		}
	}
	/**
	 * Deletes the named error feedback xml data sets from the given catalog.
	 */
	public void deleteAllErrorFeedBackSeqFiles(IZOSCatalog root, Vector<String>  xmlFileObjects){
		String xmlFileName;
		IZOSSequentialDataSet xmlSeqDS;
		
		// A null root does nothing. Names not found in the catalog are skipped.
		if (root == null) return;
			
		for (int i = 0; i < xmlFileObjects.size(); i++)
		{
			xmlFileName = xmlFileObjects.elementAt(i);
			Trace.trace(this, "com.ibm.ftt.resources.core", 1,  //$NON-NLS-1$
					"About to find and delete " + xmlFileName); //$NON-NLS-1$
			
			xmlSeqDS = (IZOSSequentialDataSet)root.findMember(xmlFileName);			
	
			if(xmlSeqDS != null)
			{
				try {
					xmlSeqDS.delete(true, null); // delete dataset from the system
				} catch (OperationFailedException e) {
					LogUtil.log(IStatus.ERROR, "ServicesUtil.deleteAllErrorFeedBackSeqFiles: Deletion of error feedback xml file failed: " //$NON-NLS-1$
							+ xmlSeqDS.getName() , "com.ibm.ftt.services.impl", e); //$NON-NLS-1$
				}
			}
		}
		
	}
	
	/**
	 * Collects the syntax check properties of the given resource from its language
	 * and its resource properties.
	 * 
	 * @param resource the resource whose syntax check properties are collected
	 */
	public ISyntaxCheckProperties populatePropertiesObject(Object resource) {
		DefaultSyntaxCheckProperties properties = new DefaultSyntaxCheckProperties();
		DefaultCompileOptions compileOptionsObject = new DefaultCompileOptions();
		String addedStepOptions = ""; //$NON-NLS-1$
		String addedStepAdditionalJCL = ""; //$NON-NLS-1$
		String addedStepSupportsErrorFeedback = ""; //$NON-NLS-1$
		String addedStepErrorFeedbackQualifier = ""; //$NON-NLS-1$
		ILanguage language = null;
		String compileOptions = ""; //$NON-NLS-1$
		
		IResourcePropertiesInput propertiesInput = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		boolean isMember = false;
		// Get the data set member associated with the resource
		if (resource instanceof IZOSDataSetMember) {
			IZOSDataSetMember zRes = (IZOSDataSetMember) resource;
			// Now that we have the member, get the language
			language = LanguageManagerFactory.getSingleton().getLanguage(zRes);
			isMember = true;
		} else {
			Object adapted = Platform.getAdapterManager().getAdapter(resource, IPhysicalResource.class);
			if (adapted != null && adapted instanceof IZOSDataSetMember) {
				language = LanguageManagerFactory.getSingleton().getLanguage((IZOSDataSetMember) adapted);
				isMember = true;
			}
		}

		// If the resource is a member, read the remaining properties from its property input
		if (isMember) {
			properties.setJobCard(propertiesInput.getProperty("JOBCARD")); //$NON-NLS-1$
		
			if (language != null) {
				compileOptions = language.getCompileOptions(resource);
				// Populate ISyntaxCheckProperties with SyntaxCheck, JCL Procedure, JCL Step information
				if (language.getName().equalsIgnoreCase("COBOL")) { //$NON-NLS-1$
					// Only the text TRUE in any case turns appending on. A missing property turns
					// it off.
					if (propertiesInput.getProperty("COBOL.COMPILE.OPTIONS.APPEND") != null && //$NON-NLS-1$
							propertiesInput.getProperty("COBOL.COMPILE.OPTIONS.APPEND").equalsIgnoreCase("TRUE")) { //$NON-NLS-1$ //$NON-NLS-2$
						properties.setAppendCompileOptions(true);
					} else {
						properties.setAppendCompileOptions(false);
					}
					properties.setLang("COBOL"); //$NON-NLS-1$
					String useCICS = propertiesInput.getProperty("COBOL.CICS.USECICS"); //$NON-NLS-1$
					if (useCICS != null && useCICS.equalsIgnoreCase("TRUE")) { //$NON-NLS-1$
						compileOptionsObject.setInvokeCICSTranslator(true);
					} else {
						compileOptionsObject.setInvokeCICSTranslator(false);
					}
					String useDB2 = propertiesInput.getProperty("COBOL.DB2.USEDB2"); //$NON-NLS-1$

					if (useDB2 != null && useDB2.equalsIgnoreCase("TRUE")) { //$NON-NLS-1$
						compileOptionsObject.setInvokeDB2Processor(true);
						// The DBRM library is set only when DB2 is used and a location is given.
						// Otherwise it keeps its default.
						if(propertiesInput.getProperty("COBOL.DB2.DBRMLOCATION") != null) //$NON-NLS-1$
						{
							String dbrmloc = propertiesInput.getProperty("COBOL.DB2.DBRMLOCATION"); //$NON-NLS-1$
							compileOptionsObject.setDB2DBRMLIB(dbrmloc);
						}
					} else {
						compileOptionsObject.setInvokeDB2Processor(false);
					}
					
					//Now we check to see if this language requires an additional step.
					addedStepOptions = propertiesInput.getProperty("COBOL.STEP.OPTIONS"); //$NON-NLS-1$
					addedStepAdditionalJCL = propertiesInput.getProperty("COBOL.STEP.ADDITIONALJCL"); //$NON-NLS-1$
					addedStepSupportsErrorFeedback = propertiesInput.getProperty("COBOL.ADDED.SUPPORT.ERRFDBK"); //$NON-NLS-1$
					addedStepErrorFeedbackQualifier = propertiesInput.getProperty("COBOL.ADDED.XML.LOCATION"); //$NON-NLS-1$
				} 
				else if (language.getName().equalsIgnoreCase("PLI")) { //$NON-NLS-1$
					properties.setLang("PLI"); //$NON-NLS-1$
					if (propertiesInput.getProperty("PLI.COMPILE.OPTIONS.APPEND") != null && //$NON-NLS-1$
							propertiesInput.getProperty("PLI.COMPILE.OPTIONS.APPEND").equalsIgnoreCase("TRUE")) { //$NON-NLS-1$ //$NON-NLS-2$
						properties.setAppendCompileOptions(true);
					} else {
						properties.setAppendCompileOptions(false);
					}
					String useCICS = propertiesInput.getProperty("PLI.CICS.USECICS"); //$NON-NLS-1$
					if (useCICS != null && useCICS.equalsIgnoreCase("TRUE")) { //$NON-NLS-1$
						compileOptionsObject.setInvokeCICSTranslator(true);
					} else {
						compileOptionsObject.setInvokeCICSTranslator(false);
					}
					String useDB2 = propertiesInput.getProperty("PLI.DB2.USEDB2"); //$NON-NLS-1$
					if (useDB2 != null && useDB2.equalsIgnoreCase("TRUE")) { //$NON-NLS-1$
						compileOptionsObject.setInvokeDB2Processor(true);
						if(propertiesInput.getProperty("PLI.DB2.DBRMLOCATION") != null) //$NON-NLS-1$
						{
							String dbrmloc = propertiesInput.getProperty("PLI.DB2.DBRMLOCATION"); //$NON-NLS-1$
							compileOptionsObject.setDB2DBRMLIB(dbrmloc);
						}
					} else {
						compileOptionsObject.setInvokeDB2Processor(false);
					}
					
					//Now we check to see if this language requires an additional step.
					addedStepOptions = propertiesInput.getProperty("PLI.STEP.OPTIONS"); //$NON-NLS-1$
					addedStepAdditionalJCL = propertiesInput.getProperty("PLI.STEP.ADDITIONALJCL"); //$NON-NLS-1$
					addedStepSupportsErrorFeedback = propertiesInput.getProperty("PLI.ADDED.SUPPORT.ERRFDBK"); //$NON-NLS-1$
					addedStepErrorFeedbackQualifier = propertiesInput.getProperty("PLI.ADDED.XML.LOCATION"); //$NON-NLS-1$
				}
				else if(language.getName().equalsIgnoreCase("CPP") || language.getName().equalsIgnoreCase("C")) { //$NON-NLS-1$ //$NON-NLS-2$
					properties.setLang("C"); //$NON-NLS-1$
					// The CPP.COMPILE.USEC setting chooses whether the C or the C++ step keys are
					// read. This branch never reads error feedback keys, so those stay "".
					if ("TRUE".equalsIgnoreCase(propertiesInput.getProperty("CPP.COMPILE.USEC"))){ //$NON-NLS-1$ //$NON-NLS-2$
						addedStepOptions = propertiesInput.getProperty("CPP.STEP.COPTIONS"); //$NON-NLS-1$
						addedStepAdditionalJCL = propertiesInput.getProperty("CPP.STEP.CADDITIONALJCL"); //$NON-NLS-1$
					} else {
						addedStepOptions = propertiesInput.getProperty("CPP.STEP.OPTIONS"); //$NON-NLS-1$
						addedStepAdditionalJCL = propertiesInput.getProperty("CPP.STEP.ADDITIONALJCL"); //$NON-NLS-1$
					}
					
				}
				else if(language.getName().equalsIgnoreCase("HLASM") ||  //$NON-NLS-1$
						language.getName().equalsIgnoreCase("ASM")) { //$NON-NLS-1$
					properties.setLang("ASM"); //$NON-NLS-1$
				}
			}
		}
		// Because language is set only for members, this block never runs for other resources.
		if (language != null) {
			String procName = language.getCompileProcedureName(resource);
			String stepName = language.getCompileStepName(resource);
			String compileStepName = getCompileStepName(stepName);
			// Added step values that were never set stay "" or may be null. getRelatedPropertyText
			// returns "" for both.
			IAdditionalJCLStep[] additionalJCLSteps = getAdditionalJCLStep(procName, stepName, addedStepOptions, addedStepAdditionalJCL, addedStepSupportsErrorFeedback, addedStepErrorFeedbackQualifier);

			properties.setJCLProcedureName(procName);
			properties.setJCLStepName(compileStepName);

			// C and C++ use event data sets for error feedback
			if (language.getName().equalsIgnoreCase("C") || language.getName().equalsIgnoreCase("CPP") ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				// Other languages keep the default of the event data set flag.
				properties.setGenerateEventDataSetForErrorFeedback(true);   
			}
			properties.setErrorFeedbackQualifier(language.getErrorFeedbackQualifier(resource));
			properties.setAdditionalJCL(language.getAdditionalJCL(resource));
			properties.setAdditionalSteps(additionalJCLSteps);
			
			String copylibs = language.getSyslibDataSetName(resource); 

			// One resource identifier per whitespace separated syslib data set name
			StringTokenizer sysLibTokens = new StringTokenizer(copylibs);
			
			// countTokens is called twice before any nextToken, so the array size and the loop
			// bound agree. For "A.COPY B.COPY" two identifiers are made, in order.
			IZOSResourceIdentifier[] ids = new IZOSResourceIdentifier[sysLibTokens
			              .countTokens()];
					  
			int numberOfTokens = sysLibTokens.countTokens();
		    for (int j = 0; j < numberOfTokens; j++) {
		    	IZOSResourceIdentifier identifier = ZOSResourceIdentifierUtility.createZOSResourceIdentifier();
				identifier.setDataSetName(sysLibTokens.nextToken());
				ids[j] = identifier;
		   }
		    
		    DefaultRemoteSyslibObject syslib = new DefaultRemoteSyslibObject();
		    
		    syslib.setRemoteSyslib(ids);
			properties.setSyslib(syslib);
			compileOptionsObject.setCompileOptions(compileOptions);
			
			properties.setCompileOptions(compileOptionsObject);
			
			// set the current user substitution variables
			String userVars = language.getUserSubstitutionVariables(resource);
			Vector<String> userVarsVector = new Vector<String>();	
			if (userVars != null && !userVars.equals("")){ //$NON-NLS-1$
				// StringTokenizer drops empty pieces, so "A=1;;B=2" yields two variables.
				StringTokenizer tokenizer = new StringTokenizer(userVars, ";"); //$NON-NLS-1$
				while (tokenizer.hasMoreTokens())
				{
					userVarsVector.add(tokenizer.nextToken());
				}
			}
			properties.setUserSubstitutionVariables(userVarsVector);
			// set the current global substitution variables
			Vector<String> globalVars = language.getGlobalSubstitutionVariables(resource);
			properties.setGlobalSubstitutionVariables(globalVars);
		}
		return properties;
	}

	/**
	 * Get additionalJCLSteps to populate the property object
	 */
	private IAdditionalJCLStep[] getAdditionalJCLStep(String procName, String stepName, String stepAddedOptions, String stepAddedAdditionalJCl, String stepAddedSupportErrorFeedback, String stepAddedErrorFeedbackQualifier){
		IAdditionalJCLStep[] additionalJCLSteps = null;
		int stepType = 0, index;
		boolean stepAfterCompile=false, standardStep=false;
		String additionalStepName = ""; //$NON-NLS-1$
		String addedStepOptions = ""; //$NON-NLS-1$
		String addedStepAdditionalJCL = ""; //$NON-NLS-1$
		String addedStepSupportsErrorFeedback = ""; //$NON-NLS-1$
		String addedStepErrorFeedbackQualifier = ""; //$NON-NLS-1$
	
		StringTokenizer st = new StringTokenizer(stepName, ":"); //$NON-NLS-1$
		// Every token may be an added step (type 21); the array is cut to the steps found before
		// it is returned. For "PRE,21:COB,20:POST,21" it holds 2 steps, and for "" none.
		additionalJCLSteps = new DefaultAdditionalJCLStep[st.countTokens()];
		
		int count = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			
			// Find the index of "," in the token. Everything before it should be the name,
			// everything after it should be the type.
			index = token.indexOf(","); //$NON-NLS-1$
				
			if(index > -1){
				additionalStepName = token.substring(0, index);
				// The text after "," must be a plain integer, or this throws
				// NumberFormatException.
				stepType = Integer.parseInt(token.substring(index+1));
			}
			
			// A token without "," keeps the name and type of the previous token, so it is handled
			// as a repeat of that step.
			if(stepType == 21){
				
				// Added steps met before the type 20 token become pre-compile steps and those
				// after it become post-compile steps. For "PRE,21:COB,20:POST,21", PRE is
				// pre-compile and POST is post-compile.
				if(standardStep){
					stepAfterCompile = true;
				}
				
				addedStepOptions = getRelatedPropertyText(procName, additionalStepName, stepAddedOptions);
				addedStepAdditionalJCL = getRelatedPropertyText(procName, additionalStepName, stepAddedAdditionalJCl);
				addedStepSupportsErrorFeedback = getRelatedPropertyText(procName, additionalStepName, stepAddedSupportErrorFeedback);
				addedStepErrorFeedbackQualifier = getRelatedPropertyText(procName, additionalStepName, stepAddedErrorFeedbackQualifier);
				
				//We've found a non-standard step.  Set those properties.
				IAdditionalJCLStep addedStep = new DefaultAdditionalJCLStep();
				addedStep.setStepName(additionalStepName);
				addedStep.setStepOptions(addedStepOptions);
				addedStep.setStepAdditionalJCL(addedStepAdditionalJCL);
				// Error feedback is enabled only for the text TRUE in any case. Any other value
				// leaves the default.
				if(addedStepSupportsErrorFeedback.equalsIgnoreCase("TRUE")){ //$NON-NLS-1$
					addedStep.setSupportsErrorFeedbackFlag(true);
				}
				addedStep.setErrorFeedbackQualifier(addedStepErrorFeedbackQualifier);
				if(stepAfterCompile){
					addedStep.setPostCompileStep(true);
				} else {
					addedStep.setPreCompileStep(true);
				}
				
				additionalJCLSteps[count] = addedStep;
				
				count++;
				
			} else if (stepType == 20){
				standardStep = true;
			}
		}
		
		return Arrays.copyOf(additionalJCLSteps, count);
	}
	
	/**
	 * Get the step name from stepName and return.
	 */
	private String getCompileStepName(String stepName){
		String compileStepName=""; //$NON-NLS-1$
		int index, stepType = 0;
	
		StringTokenizer st = new StringTokenizer(stepName, ":"); //$NON-NLS-1$
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			
			// Find the index of "," in the token. Everything before it should be the name,
			// everything after it should be the type.
			index = token.indexOf(","); //$NON-NLS-1$
				
			if(index > -1){
				compileStepName = token.substring(0, index);
				stepType = Integer.parseInt(token.substring(index+1));
			}
			
			// This returns the first type 20 name. Without one, the name of the last token holding
			// "," is returned. For "PRE,21:COB,20" the result is "COB", and for "" it is "".
			if(stepType == 20){
				return compileStepName;
			}
		}
		return compileStepName;
	}
	
	/*
	 * Parse and get the actual options, additional jcl and qualifier value for the added step.
	 * Format of property: PROCNAME1:STEPNAME1:<value>;PROCNAME2:STEPNAME2:<value>
	 */
	private String getRelatedPropertyText(String procName, String stepName, String stringtoParse){
		String matchedText="", optionToken; //$NON-NLS-1$
		
		if(stringtoParse != null){
			// Entries are split on ";", so a value cannot itself contain ";". Empty entries are
			// skipped.
			StringTokenizer parsedTokens = new StringTokenizer(stringtoParse, ";"); //$NON-NLS-1$
			
			while (parsedTokens.hasMoreTokens()) {
				optionToken = parsedTokens.nextToken();
				
				String stepNameInOptions  =""; //$NON-NLS-1$
				String procNameInOptions  = ""; //$NON-NLS-1$
				String optionsValue       = ""; //$NON-NLS-1$
				// Split the token at the first and last ":" into procedure name,
				// step name and value. A token with fewer than two ":" matches no step.
				int index1 = optionToken.indexOf(":"); //$NON-NLS-1$
				int index2 = optionToken.lastIndexOf(":"); //$NON-NLS-1$
					
				if(index1 > -1 && index2 > index1){
					procNameInOptions = optionToken.substring(0, index1);
					stepNameInOptions = optionToken.substring(index1+1, index2);
					optionsValue = optionToken.substring(index2+1);
				}
				
				// Names compare without case, and a later matching entry overrides an earlier one.
				// For "P1:S1:A;P1:S2:B;P1:S2:C" with P1 and S2 the result is "C". With no match,
				// or a null property, the result is "".
				if(procNameInOptions.equalsIgnoreCase(procName) && 
						stepNameInOptions.equalsIgnoreCase(stepName) &&
						optionsValue != null){
					matchedText = optionsValue;
				}
			}
		}
		return matchedText;
	}	
}
