/*
 * Builds a JCL job stream for a remote compile or syntax check of a z/OS data set member and
 * writes it to a file in the workspace cache project, without submitting it. openJCLFile has to
 * run first: it opens the shared BufferedWriter and records the member name and system image that
 * the other writers use for the file path and for allocating error feedback data sets through TSO
 * commands. The public writers then append cards in the order the caller invokes them, and
 * closeJCLFile ends the stream. writeCompileStep reads the DefaultSyntaxCheckProperties given to
 * the constructor and merges language-specific syntax check, CICS and SQL options into either a
 * PARM override or quoted COMP, CICS and DB2 symbolic values. It then writes SYSLIB, DBRMLIB,
 * error feedback and SYSIN DD cards, and the allocated data set names, linked feedback objects and
 * event file names it gathers are read afterwards through the getters.
 */
package com.ibm.ftt.services.impl;

import com.ibm.ftt.bidi.extensions.IBIDIHandler;
import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.common.tracing.Trace;
import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.IAbstractResource;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.IZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.TSOCmdSubSystem;
import com.ibm.ftt.rse.mvs.client.subsystems.TSOCommandException;
import com.ibm.ftt.services.errorfeedback.ZOSErrorFeedbackFileLinkedWithResource;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultSyntaxCheckProperties;
import com.ibm.ftt.services.substitutionvariables.SubstitutionVariableRegistry;
import com.ibm.ftt.services.substitutionvariables.VariableValueNotFoundException;
import com.ibm.ftt.services.syntaxcheck.IAdditionalJCLStep;
import com.ibm.ftt.services.syntaxcheck.ICompileOptions;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyslibObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * Generates a JCL stream.  This just generates the JCL by itself, and does not submit it.
 * 
 */
public class JCLGenerationService {	
	
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2021 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; 
	
	/**
	 * Resolved once when the service is built; openJCLFile creates or opens this project and puts
	 * the JCL file in its location.
	 */
	protected IProject cacheProject = CacheManager.getProject();	//the project where the work is being done
	protected String jclFilePath = "";				//the full path to where the jcl file is being generated
	/**
	 * Shared by every write method; it stays null if openJCLFile could not create it, and
	 * closeJCLFile closes it.
	 */
	protected BufferedWriter bufferedWriter = null;	//buffered writer to write file
	/**
	 * Member name without extension, set by openJCLFile; it names the JCL file and is appended as
	 * the last qualifier when error feedback data sets are allocated.
	 */
	protected String jclFileName = "";				//the name of the jcl file being generated
	/**
	 * Disposition used for the SYSLIB concatenation; writeCompileStep sets it to SHR just before
	 * writing those cards.
	 */
	protected String datasetDisposition = "";
	
	private DefaultSyntaxCheckProperties _fSyntaxCheckProperties = null;	// holds the default syntax check properties pojo	
	private String ss = "//";						//the string // which gets put in front of all lines
	/**
	 * Set by openJCLFile; writeSYSXMLSDCard and writeErrorFeedbackSideFilesCard allocate and write
	 * only when this is an IZOSSystemImage, and emit nothing otherwise.
	 */
	private IOSImage systemImage = null;			//the system image of the resource

	/**
	 * Feedback files allocated for the compile step itself by writeSYSXMLSDCard, each linked to
	 * the logical or physical member being compiled.
	 */
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> errFeedbkFileObjects = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();
	/**
	 * Feedback files allocated for pre-compile added steps by writeAddedStepsSYSXMLSD, each linked
	 * to the member as the preprocessed resource.
	 */
	protected Vector<ZOSErrorFeedbackFileLinkedWithResource> preProcessErrFeedbkFileObjects = new Vector<ZOSErrorFeedbackFileLinkedWithResource>();
	
	/**
	 * Keys are qualifier(member) for event data sets, or directory/member.err for Unix event
	 * paths.
	 */
	protected HashMap<String, Object> eventFileNames = new HashMap<String, Object>();  //sequential event file --> resource
	
	/**
	 * Every name the allocation command returned, trimmed, in allocation order: compile-step
	 * SYSXMLSD, added-step SYSXMLSD and the four side files.
	 */
	protected Vector<String> errorFeedbackSequentialFileNames = new Vector<String>();
	
    // Boolean flag to decide whether to replace the Parm List in the Proclib or append 
	// the Compile Options to it.
	protected boolean appendCompileOptionsToParmCard = false;
	
	private String actionId = "";  // id of the action the JCL is generated for
	
	/**
	 * Keeps the properties object; writeCompileStep writes nothing at all when it is null.
	 */
	public JCLGenerationService(DefaultSyntaxCheckProperties properties) {
		_fSyntaxCheckProperties = properties;
	}
	
	/**
	 * Ensures the cache project exists and is open, takes the member name and system image from a
	 * physical member or from the physical member a logical one adapts to, and opens a writer on
	 * project location plus member name. Resource types other than the two member types leave
	 * jclFileName and systemImage unchanged. Failures here are logged, not thrown.
	 */
	public void openJCLFile(Object resource) {
		Trace.trace(this, "com.ibm.ftt.resources.core", 3, "*** com.ibm.ftt.services.impl.JCLGenerationService.openJCLFile() starts ...");
		//ensure that the temporary project exists
		try {
			// Project creation errors are only logged; the method still goes on to build the path
			// and open the writer.
			if(!cacheProject.exists()) {
				cacheProject.create(null);
				cacheProject.open(null);
			} else {
				if(!cacheProject.isOpen()) {
					cacheProject.open(null);
				}
			}
		} catch(CoreException e) {
			LogUtil.log(IStatus.ERROR,
					"JCLGenerationService.openJCLFile(): Exception trying to create the Temp project",
					"com.ibm.ftt.services.impl", e);
		}	
		IAbstractResource aRes = (IAbstractResource)resource;
		String type = aRes.getResourceType();				
		if (type.equals("PHYSICAL_DATASET_MEMBER")) {		
			jclFileName =((IZOSDataSetMember) resource).getNameWithoutExtension();	
			systemImage = ((IZOSDataSetMember) resource).getSystem();
		} else if (type.equals("LOGICAL_DATASET_MEMBER")){
			// A logical member is resolved through the Eclipse adapter manager to its physical
			// IZOSDataSetMember before its name and system are read.
			IZOSDataSetMember pRes = (IZOSDataSetMember)Platform.getAdapterManager().getAdapter(aRes,IPhysicalResource.class);
			jclFileName = pRes.getNameWithoutExtension();
			systemImage  = pRes.getSystem();
		}
		// Example: member PROG1.cbl in a project located at /ws/cache gives /ws/cache/PROG1 on a
		// Unix host; FileOutputStream overwrites any existing file at that path.
		jclFilePath = (cacheProject.getLocation().toString()) + File.separator + jclFileName;
		
		//open a filewriter on the jcl file
		try {	
			
			IBIDIHandler bidiHandler = com.ibm.ftt.bidi.extensions.Activator.getBIDIHandler();
			
			// With BIDI support on, the file uses the member's own charset; any exception while
			// reading that charset is swallowed and UTF-8 is kept.
			if (bidiHandler != null && bidiHandler.isBidiEnabled()) {
				String encoding = "UTF-8";
				try
				{
					if (type.equals("PHYSICAL_DATASET_MEMBER")) {		
						encoding =((IZOSDataSetMember) resource).getCharset();
					} else if (type.equals("LOGICAL_DATASET_MEMBER")){
						IZOSDataSetMember pRes = (IZOSDataSetMember)Platform.getAdapterManager().getAdapter(aRes,IPhysicalResource.class);
						encoding = pRes.getCharset();
					}
					
				}
				catch(Exception e)
				{
					
				}
						
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jclFilePath), encoding));
			} else {
				String encoding = "UTF-8";
				try {
					// Without BIDI the workspace root's default charset is used, falling back to
					// UTF-8 when it cannot be read.
					encoding = ResourcesPlugin.getWorkspace().getRoot().getDefaultCharset();
				} catch (CoreException e) {
					//keep UTF-8 if the default cannot be determined
				}
				bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jclFilePath), encoding));
			}
			
		}
		catch (IOException ie) {
			// An unknown encoding name also lands here, because UnsupportedEncodingException is an
			// IOException; the writer then stays null.
			LogUtil.log(IStatus.ERROR,
					"IOException trying to create buffered writer in JCLGenerationService.openJCLFile()" + ie,
					"com.ibm.ftt.services.impl",ie);
		}		
		Trace.trace(this, "com.ibm.ftt.resources.core", 3, "*** com.ibm.ftt.services.impl.JCLGenerationService.openJCLFile() ends ...");				
	}


	/**
	 * True in replace mode, where syntax-check, CICS and SQL options go into a PARM override;
	 * false in append mode, where they travel as quoted COMP, CICS and DB2 symbolic values.
	 * writeCompileStep loads the flag from the properties at its start, so calls made before that
	 * see the initial false, which means replace mode.
	 */
	private boolean replaceParmStringInProc() {
		return !appendCompileOptionsToParmCard;
	}
	
	/**
	 * Returns whether or not any parms follow this step in the JCL
	 * being generated.
	 * 
	 * @param addedJclSteps
	 * @param compileOptions
	 * @param tokNum
	 */
	private boolean parmsFollowingThisStep(IAdditionalJCLStep[] addedJclSteps, String compileOptions, int tokNum ) {
		// vOpts is indexed like parmStepCounter in writeCompileStep: index 0 holds the compile
		// options, then every pre-compile step's options, then every post-compile step's, with
		// null stored as empty so that the indexes stay aligned.
		Vector<String> vOpts = new Vector<String>();
		if (compileOptions != null) {
			vOpts.add(compileOptions);
		} else {
			vOpts.add("");
		}
		if(addedJclSteps!=null){
			for(int i=0; i<addedJclSteps.length; i++){
				//add the precompile options 
				if(addedJclSteps[i].isPreCompileStep()){
					if(addedJclSteps[i].getStepOptions() != null){
						vOpts.add(addedJclSteps[i].getStepOptions());
					} else {
						vOpts.add("");
					}
				}
			}			
			for(int i=0; i < addedJclSteps.length; i++){
				//add the postcompile options 
				if(addedJclSteps[i].isPostCompileStep()){
					if(addedJclSteps[i].getStepOptions() != null){
						vOpts.add(addedJclSteps[i].getStepOptions());
					} else {
						vOpts.add("");
					}
				}
			}
		}

		// Example: compile options X and steps [pre A, post blank] give [X, A, empty]; tokNum 1
		// finds A and returns true, tokNum 2 sees only blanks and returns false, and a tokNum past
		// the end also returns false.
		for(int k = tokNum; k < vOpts.size(); k++){
			if(!vOpts.elementAt(k).trim().equals("")){
				return true;
			}
		}
		return false;
	
	}
	
	
	
	/**
	 * Copies the job card text from the properties line by line without uppercasing it, then adds
	 * the FELJOB SET statement when an action id is set.
	 */
	public void writeJCLJobCard(){		
		String jobName = "";
		String jobCard = _fSyntaxCheckProperties.getJobCard();	
		
		//the job card text from the JOB keyword on
		int jobIndex = jobCard.indexOf("JOB");
		String restOfJobCard = "";
		if(jobIndex > -1) {
			restOfJobCard = " " + jobCard.substring(jobIndex);
		}
		if(!jobName.equals("")){
			jobCard = "//" + jobName + restOfJobCard;
		}
		
		// Splits on newline characters and writes each piece trimmed; trim also drops a trailing
		// carriage return, so Windows line endings come out clean, and since the whole card was
		// trimmed first no blank line is added at the end.
		StringBuffer sb = new StringBuffer();
		sb.append(jobCard.trim());
		String tempAdditionalJCLStr = ""; 
		try{			
			for(int j = 0; j < sb.length(); j++){			
				if(sb.charAt(j) == '\n'){
					bufferedWriter.write(tempAdditionalJCLStr.trim());
					bufferedWriter.newLine();
					tempAdditionalJCLStr = "";
				} else {
					tempAdditionalJCLStr += sb.charAt(j);								
				}
			}
			// Writes the text after the last newline, or the whole card when it had none.
			bufferedWriter.write(tempAdditionalJCLStr.trim()); 			
			bufferedWriter.newLine();	
		}
		catch (IOException ie) {
			LogUtil.log(IStatus.ERROR,
					"*** com.ibm.ftt.services.impl.JCLGenerationService.writeJCLJobCard() threw an IOException writing the job card..." +
					ie,
					"com.ibm.ftt.services.impl",ie);
		}			
		
		//put the FELJOB SET statement in the JCL
		writeJobType();
	
	}

	/**
	 * Must be called before writeJCLJobCard for the FELJOB SET statement to be written.
	 */
	public void setActionId(String newActionId){
		actionId = newActionId;
	}
	
	/**
	 * Writes out the job type info.
	 */
	private void writeJobType(){
		// A null or empty action id writes nothing. The syntax-check and dependency action ids map
		// to RMTCHECK and SHOWDPND; any other id still writes FELJOB= with an empty value. Example
		// output: //        SET FELJOB=RMTCHECK.
		String setString = "";
		String jobType= "FELJOB=";
		
		if(actionId==null
				|| actionId.equals("")){
			return;
		}
		
		if(actionId.equals("DefaultRemoteSyntaxChecker")){
			jobType += "RMTCHECK";
		} else if(actionId.equals("DefaultGetDependencies")){
			jobType += "SHOWDPND";
		}
		setString = ss + "        SET " + jobType;
		try{		
			 
			bufferedWriter.write(setString.toUpperCase());
			bufferedWriter.newLine();
		}
		catch (IOException e1) {
			// A write error is logged and printed, and generation continues.
			LogUtil.log(IStatus.ERROR,"IOException while writing SET statement in #JCLGenerationService.writeJobType()", "com.ibm.ftt.services.impl");	
			e1.printStackTrace();
		}					
	}
	
	
	
	/**
	 * Writes the compile step with its parm overrides, the added steps' cards,
	 * the SYSLIB, DBRMLIB, error feedback and SYSIN cards.
	 */
	public void writeCompileStep(Object resource) throws OperationFailedException {
		// stepstr names the EXEC statement that calls the procedure, while compileStepName from
		// the properties is the step inside the procedure that the PARM and DD overrides address.
		String stepName = "";
		String stepstr = "STP0001";   												//default name for the compile step
		String stepLine = "";
		boolean cblType = false;
		boolean pliType = false;
		boolean asmType = false;
		boolean useIntTranslator = false;
		boolean useCoProcessor = false;
		boolean sysinWrittenForAddedStep = false;
		// Index into parmsFollowingThisStep's option list counting PARM entries already written:
		// it starts at 0 in replace mode and at 1 in append mode, where the compile options travel
		// in COMP= instead of a PARM line.
		int parmStepCounter = 0;
    	// Set when the compile step needs a PARM override: always for assembler, and in replace
    	// mode whenever some SQL, CICS or compile text remains.
    	boolean optionsSpecified=false;
		
		//an extract (of sorts) from the properties object
		String compileProcedurename = "";
		String compileStepName  = "";
		
		ICompileOptions compileOptionsObj = null;
		IRemoteSyslibObject syslibs = null;
		String errorFeedbackQualifier = "";
		ZOSResourceIdentifier[] identifiers = null;
		boolean invokeCICSTranslator = false;
		boolean invokeDB2Coprocessor = false;
		String cicsTranslatorOptions = "";
		String dbCoProcessOptions = "";
		String compileOptions = "";
		IAdditionalJCLStep[] addedJclSteps = null;
		
		String cicsOpts = "";
		String sqlOpts  = "";
		
		
		// With no properties object nothing is written and no exception is raised.
		if(_fSyntaxCheckProperties!=null){			
			compileProcedurename = _fSyntaxCheckProperties.getJCLProcedureName();
			compileStepName  = _fSyntaxCheckProperties.getJCLStepName();
			compileOptionsObj = _fSyntaxCheckProperties.getCompileOptions();
			syslibs = _fSyntaxCheckProperties.getSyslib();
			errorFeedbackQualifier  = _fSyntaxCheckProperties.getErrorFeedbackQualifier();
			if(syslibs != null)
				identifiers  = syslibs.getRemoteSyslib();

			invokeCICSTranslator = compileOptionsObj.invokeCICSTranslator();
			invokeDB2Coprocessor = compileOptionsObj.invokeDB2Processor();
			cicsTranslatorOptions = compileOptionsObj.getCICSTranslatorOptions();
			dbCoProcessOptions = compileOptionsObj.getDB2ProcessorOptions();
			compileOptions = compileOptionsObj.getCompileOptions();	
			addedJclSteps = _fSyntaxCheckProperties.getAdditionalJCLSteps();
			// Loaded here so that addSyntaxCheckCompileOptions and replaceParmStringInProc below
			// see the current mode.
			appendCompileOptionsToParmCard = _fSyntaxCheckProperties.getAppendCompileOptions();
			
			// A missing language aborts with OperationFailedException before any line of this step
			// is written.
			if(_fSyntaxCheckProperties.getLang() == null){
				String msg = "The language is not set in the properties object.  One possibility is to call DefaultSyntaxCheckProperties.setLang() to set the language";
				LogUtil.log(IStatus.ERROR, msg, "com.ibm.ftt.services.impl");
				throw new OperationFailedException(msg, "com.ibm.ftt.services.impl", 0);
			}
			// Language matching ignores case; COBOL, PLI, HLASM and ASM get option handling, and
			// any other language only gets the EXEC line and the DD cards.
			if(_fSyntaxCheckProperties.getLang().equalsIgnoreCase("COBOL"))
				cblType = true;
			if(_fSyntaxCheckProperties.getLang().equalsIgnoreCase("PLI"))
				pliType = true;
			if(_fSyntaxCheckProperties.getLang().equalsIgnoreCase("HLASM")
					|| _fSyntaxCheckProperties.getLang().equalsIgnoreCase("ASM"))
				asmType = true;
			
			boolean generateFELOPTF = false;
			// The FELOPTF in-stream data written below: the options with the syntax-check options
			// and, in replace mode, the SQL and CICS text added, as set before the append-mode
			// quoting.
			String feloptfOptions = compileOptions;
			StringTokenizer compileOptionTokens = null;
			StringTokenizer stepOptionTokens = null;
			String lastStepOptionString = "";
			// Whitespace tokens of the raw options; replaced below for COBOL, PL/I and assembler
			// once the options are rewritten.
			if (compileOptions != null) {
				compileOptionTokens = new StringTokenizer(compileOptions);
			}
			
			if(cblType || pliType){
				if(replaceParmStringInProc()){
					parmStepCounter = 0;
		    	} else {
		    		parmStepCounter = 1;
		    	}
			}
			
			// Example for COBOL in replace mode with no options: addSyntaxCheckCompileOptions
			// returns NOC LIB ADATA EX(ADX(ELAXMGUX)).
			if(cblType || pliType || asmType){
				
				//add our syntax check options 
				compileOptions = addSyntaxCheckCompileOptions(compileOptions == null ? "" : compileOptions, _fSyntaxCheckProperties.getLang());
				
				// Assembler always gets a PARM override, since it has no CICS, DB2 or COMP
				// symbolic lines.
				if (asmType) {
					optionsSpecified = true;
				}
				
				// The translator and coprocessor are applied only when enabled and when their
				// option strings are non-null.
				if(invokeCICSTranslator && cicsTranslatorOptions!=null){
					useIntTranslator = true;
				}
				if(invokeDB2Coprocessor && dbCoProcessOptions!=null){
					useCoProcessor = true;
				}
					
				//make sure compile options include CICS
				if(useIntTranslator){
					// These are plain substring checks on the compile options, so here any option
					// containing LIB suppresses the LIB prefix; the collected values end in commas
					// that are stripped below.
					if(pliType){
						if(compileOptions.indexOf("SYSTEM(CICS)") <= -1)
							cicsOpts = cicsOpts + "SYSTEM(CICS),";  
						if(compileOptions.indexOf("PP(MACRO,CICS)") <= -1)
							cicsOpts = cicsOpts + "PP(MACRO,CICS),";  
					}
					if(cblType){
						if(compileOptions.indexOf("CICS") <= -1)
							cicsOpts = cicsOpts + "CICS,";
						if(compileOptions.indexOf("LIB") <= -1)
							compileOptions = "LIB," + compileOptions;
					}
				}
						
				//make sure compile options include SQL if needed
				if(useCoProcessor){
						// PL/I gets PP(SQL) and COBOL gets SQL; for COBOL a missing LIB is
						// prefixed here only when the CICS branch has not already handled it.
						if(pliType){
							if(compileOptions.indexOf("PP(SQL)") <= -1)
								sqlOpts = sqlOpts + "PP(SQL)"; 
						}
						if(cblType){
							if(compileOptions.indexOf("SQL") <= -1)
								sqlOpts = sqlOpts + "SQL"; 
							if(compileOptions.indexOf("LIB") <= -1 && !useIntTranslator)//a DB2 option, CICS option wins
								compileOptions = "LIB," + compileOptions;
						}							
				}			
				
				//gets rid of any trailing commas on the compile, sql and cics strings
				while(compileOptions.length() > 1 && compileOptions.endsWith(","))
					compileOptions= compileOptions.substring(0,compileOptions.length()-1);
				// Each loop strips trailing commas but keeps at least one character; e.g.
				// SYSTEM(CICS),PP(MACRO,CICS), becomes SYSTEM(CICS),PP(MACRO,CICS).
				while(sqlOpts.length() > 1 && sqlOpts.endsWith(","))
					sqlOpts= sqlOpts.substring(0,sqlOpts.length()-1);
				while(cicsOpts.length() > 1 && cicsOpts.endsWith(","))
					cicsOpts= cicsOpts.substring(0,cicsOpts.length()-1);
				 
				//combine the SQL, CICS and compile options into one parm string
				if(replaceParmStringInProc() 
						&& (pliType || cblType)){  
					String replaceParm = "";
					if(sqlOpts != null && !sqlOpts.trim().equals("")){
						replaceParm= replaceParm + sqlOpts.trim() + ' ';	
						optionsSpecified = true;
					}
					if(cicsOpts != null && !cicsOpts.trim().equals("")){
						replaceParm= replaceParm + cicsOpts.trim() + ' ';
						optionsSpecified = true;
					}
					if(compileOptions != null && !compileOptions.trim().equals("")){
						replaceParm= replaceParm + compileOptions.trim() + ' ';
						optionsSpecified = true;
					}
					replaceParm = replaceParm.trim();
					compileOptions = replaceParm;
				}
				
				// Re-tokenized because compileOptions may have been rewritten above.
				if (compileOptions != null) {
					compileOptionTokens = new StringTokenizer(compileOptions);
				}
				feloptfOptions = compileOptions;
								
				// Append mode wraps each non-empty value as ',''text''' for use as a procedure
				// symbolic, e.g. CICS becomes ',''CICS'''; the compile text first has each single
				// quote quadrupled.
				if(!replaceParmStringInProc()){
					if(cicsOpts.length()>0)
						cicsOpts = "',''"+cicsOpts+"'''";
					if(sqlOpts.length()>0)
						sqlOpts = "',''"+sqlOpts+"'''";
					if(compileOptions.length()>0){
						compileOptions = adjustQuotesInTokenForJCLVar(compileOptions);
						compileOptions = "',''"+compileOptions+"'''";
					}
					
					// A wrapped value over 64 characters is replaced by a reference to the FELOPTF
					// in-stream data written later: OPTFILE for COBOL, +DD:FELOPTF otherwise.
					if(compileOptions.length()>64){ //use FELOPTF, a DD allocated to the OPTFILE or OPTIONS sysin parm card
						generateFELOPTF = true;
						if(cblType){
							compileOptions = "',''OPTFILE'''";
						} else {
							compileOptions = "',''+DD:FELOPTF'''";
						}
					}
				}							
			}	//end if cobol, pl1 or asm
			
			try{
				// Only COBOL, PL/I and assembler end the EXEC statement with a comma, because
				// override lines follow it; example: //STP0001 EXEC PROC=MYPROC,.
				if(!cblType && !pliType && !asmType){
					stepLine =   ss + stepstr + " EXEC PROC="+compileProcedurename.trim();
					bufferedWriter.write(stepLine.toUpperCase());
					bufferedWriter.newLine();
				} else {
					stepLine =  ss + stepstr + " EXEC PROC="+compileProcedurename.trim()+",";
					bufferedWriter.write(stepLine.toUpperCase());
					bufferedWriter.newLine();
					
				}
				// COBOL and PL/I always write CICS=, DB2= and COMP= lines; in replace mode the
				// three values are empty and the options go to the PARM override written next.
				if(cblType || pliType){
					if(!replaceParmStringInProc()){
						stepLine = ss+" ";
						stepLine += "CICS=" + cicsOpts;
						stepLine += ",";
						bufferedWriter.write(stepLine.toUpperCase());
						bufferedWriter.newLine();
						stepLine = ss+" ";
						stepLine += "DB2=" + sqlOpts;
						stepLine += ",";
						bufferedWriter.write(stepLine.toUpperCase());
						bufferedWriter.newLine();
						stepLine = ss+" ";
					    stepLine += "COMP=" + compileOptions;					    
					} else {
						stepLine = ss+" ";
						stepLine += "CICS=";
						stepLine += ",";
						bufferedWriter.write(stepLine.toUpperCase());
						bufferedWriter.newLine();
						stepLine = ss+" ";
						stepLine += "DB2=";
						stepLine += ",";
						bufferedWriter.write(stepLine.toUpperCase());
						bufferedWriter.newLine();
						stepLine = ss+" ";
					    stepLine += "COMP=";
					}
										
				    // COMP= gets a trailing comma only when another continuation line follows: in
				    // replace mode when compile options exist or added steps have options from
				    // index 1 on, in append mode only for added-step options.
				    if(replaceParmStringInProc()){
						if((compileOptions!=null && !compileOptions.trim().equalsIgnoreCase(""))
								|| parmsFollowingThisStep(addedJclSteps, compileOptions, 1)){
							stepLine += ",";  // add the COMMA
						}					    
				    } else {
						if(parmsFollowingThisStep(addedJclSteps, compileOptions, 1)){
							stepLine += ",";  // add the COMMA
						}					    
				    }
				    // COBOL lines keep their case; all other languages are uppercased.
				    bufferedWriter.write(cblType ? stepLine : stepLine.toUpperCase());
				    bufferedWriter.newLine();
				    stepLine = "";
				}
				// Runs for assembler and other non-COBOL, non-PL/I languages with optionsSpecified
				// set, and for COBOL or PL/I in replace mode with optionsSpecified set.
				if(((!pliType && !cblType) || replaceParmStringInProc()) && optionsSpecified){
					int stepSize = 100;
					// Options over 100 characters are moved to FELOPTF in-stream data and the PARM
					// carries only OPTFILE or +DD:FELOPTF.
					if(compileOptions.length() > stepSize && (cblType || pliType)){
						if (cblType) {
							compileOptions = "OPTFILE";
						} else {
							compileOptions = "+DD:FELOPTF";
						}
						compileOptionTokens = new StringTokenizer(compileOptions);
						generateFELOPTF = true;
					}
					// writeOptionsString writes every PARM line but the last and returns that one,
					// so the trailing comma can be decided here; COBOL items are not uppercased.
					lastStepOptionString = writeOptionsString(compileOptionTokens, compileStepName, !cblType);
					stepLine = lastStepOptionString;
					parmStepCounter++ ;
					// After the increment the index points at the first added-step entry, so the
					// comma appears only when some added step still has options.
					if(parmsFollowingThisStep(addedJclSteps, compileOptions, parmStepCounter)){
						stepLine += ',';
					}
					bufferedWriter.write(cblType ? stepLine : stepLine.toUpperCase());
				    bufferedWriter.newLine();
				}				
			    //write the parm overrides for the added steps  			
				if(addedJclSteps!=null){					
					// Each added step with non-blank options gets its own PARM.stepname override;
					// steps with blank options are skipped without moving the counter.
					for(int i=0; i<addedJclSteps.length; i++){
						IAdditionalJCLStep addedJCLStep = addedJclSteps[i];
						 stepName = addedJCLStep.getStepName();
						 if(addedJCLStep.getStepOptions() != null && !addedJCLStep.getStepOptions().trim().equalsIgnoreCase("")){
							 stepOptionTokens = new StringTokenizer(addedJCLStep.getStepOptions());
										lastStepOptionString = writeOptionsString(stepOptionTokens,stepName);
							parmStepCounter++ ;
							if(parmsFollowingThisStep(addedJclSteps, compileOptions, parmStepCounter)){
								lastStepOptionString += ',';
							} 
							bufferedWriter.write(lastStepOptionString.toUpperCase());
							bufferedWriter.newLine();									
						}							
					}	
				}
				
			    if(generateFELOPTF){
			    	String feloptfLine = ss + "FELOPTF  DD *";
			    	bufferedWriter.write(feloptfLine.toUpperCase());
					bufferedWriter.newLine();
					compileOptionTokens = new StringTokenizer(feloptfOptions);
					while(compileOptionTokens.hasMoreTokens()){
						String compileOption = compileOptionTokens.nextToken();
						feloptfLine = " " + compileOption;
						bufferedWriter.write(feloptfLine);
						bufferedWriter.newLine();
					}					
			    	feloptfLine = "/*";

			    	bufferedWriter.write(feloptfLine.toUpperCase());
					bufferedWriter.newLine();			    	
			    }			    
				
				//added step also need a SYSXMLSD card							    
				if(addedJclSteps != null){
					writeAddedStepsSYSXMLSD(resource, addedJclSteps);
					if(addedJclSteps.length>0){
						IAdditionalJCLStep firstAddedStep = addedJclSteps[0];
						if(firstAddedStep.isPreCompileStep()){
							writeSysinCard(resource,firstAddedStep.getStepName());	
							sysinWrittenForAddedStep = true;
						}
					}
					
					for(int i=0; i<addedJclSteps.length; i++){
						IAdditionalJCLStep addedJCLStep = addedJclSteps[i];
						if(addedJCLStep.isPreCompileStep()){
							writeAddedStepAdditionalJCL(addedJCLStep);
						}							
					}	
				}	
				
				
			//write the SYSLIB cards
			if(identifiers!=null && identifiers.length > 0){
				IZOSResourceIdentifier resIdentifier = identifiers[0];
				String syslib = resIdentifier.getDataSetName();	    		
				String copylibStr = "";
				datasetDisposition = "SHR";
				copylibStr =  ss + compileStepName.trim()+".SYSLIB DD DISP="+datasetDisposition+",";
				bufferedWriter.write(copylibStr.toUpperCase());
				bufferedWriter.newLine();
				copylibStr =  ss + "        DSN="+syslib.trim();	
				bufferedWriter.write(copylibStr.toUpperCase());
				bufferedWriter.newLine();
				
				for(int i=1; i < identifiers.length; i++ ){
					resIdentifier = identifiers[i];
					syslib = resIdentifier.getDataSetName();	    		
					copylibStr =  ss + "        DD DSN="+syslib.trim() + ',';
					bufferedWriter.write(copylibStr.toUpperCase());
					bufferedWriter.newLine();
					copylibStr =  ss + "        DISP="+datasetDisposition;
					bufferedWriter.write(copylibStr.toUpperCase());
					bufferedWriter.newLine();							
				}
			}
			
			
			//handle optional DBRMLBRY
			if(invokeDB2Coprocessor){
				String dbrmLocation = compileOptionsObj.getDB2DBRMLIB();
				if(dbrmLocation!=null && !dbrmLocation.trim().equalsIgnoreCase("")){
					String dbrmStr = "";
					String memberName = "";
					String type = ((IAbstractResource)resource).getResourceType();
					if(type.equals("LOGICAL_DATASET_MEMBER")){
						IZOSDataSetMember pRes = (IZOSDataSetMember) Platform.getAdapterManager().getAdapter(resource,IPhysicalResource.class);
						memberName = pRes.getNameWithoutExtension();
					}
					else if(type.equals("PHYSICAL_DATASET_MEMBER")){
						memberName = ((IZOSDataSetMember)resource).getNameWithoutExtension();
					}
					dbrmStr =  ss + compileStepName.trim() + ".DBRMLIB  DD  DISP=SHR,";
					bufferedWriter.write(dbrmStr.toUpperCase());
					bufferedWriter.newLine();
					dbrmStr =  ss + "        DSN="+dbrmLocation.trim()+"("+memberName+")";
					bufferedWriter.write(dbrmStr.toUpperCase());
					bufferedWriter.newLine();						
				}
			}
			

			//write the SYSEVENT / SYSXMLSD Card
			if(_fSyntaxCheckProperties.getGenerateEventDataSetForErrorFeedback()){
				writeSYSEVENTCard(resource, errorFeedbackQualifier, compileStepName);
			} 
			else{
				writeSYSXMLSDCard(resource, errorFeedbackQualifier, compileStepName);
				if(cblType || asmType){
					writeErrorFeedbackSideFilesCard(resource, errorFeedbackQualifier, compileStepName);
				}
			}
			
		//SYSIN
		if(!sysinWrittenForAddedStep){
			writeSysinCard(resource,compileStepName);
		}
				
			}
			catch (IOException ie) {
				// IOExceptions from this method's own writes are logged and rethrown as
				// OperationFailedException wrapping the cause.
				LogUtil.log(IStatus.ERROR,
						"JCLGenerationService.writeCompileStep():IOException during the compile step generation" + ie,
						"com.ibm.ftt.services.impl",ie);
				throw new OperationFailedException("Exception occured during the compile step generation", "com.ibm.ftt.services.impl", -1 ,ie );	
				
			}					
		}
		
	}
	


	
	/**
	 * Writes a SYSEVENT DD naming the member inside the event data set, e.g. qualifier USER.EVENTS
	 * and member PROG1 give //STEP.SYSEVENT DD DSN=USER.EVENTS(PROG1), followed by DISP=SHR, and
	 * records the untrimmed qualifier(member) in eventFileNames against the resource. A qualifier
	 * containing a slash or backslash is handled as a Unix directory instead.
	 */
	private void writeSYSEVENTCard(Object resource,
								   String errorFeedbackQualifier,
								   String compileProcedurename) throws OperationFailedException {
	
		//check for Unix qualifier..if found, call special method
		if (errorFeedbackQualifier.contains("/") || errorFeedbackQualifier.contains("\\")){
			writeUnixSYSEVENTCard(resource, errorFeedbackQualifier.trim(), compileProcedurename);
			return;
		}
		
		String sysEventString = "";		
		String memberName = "";
		String type = ((IAbstractResource)resource).getResourceType();
		if(type.equals("LOGICAL_DATASET_MEMBER")){
			IZOSDataSetMember pRes = (IZOSDataSetMember) Platform.getAdapterManager().getAdapter(resource,IPhysicalResource.class);
			memberName = pRes.getNameWithoutExtension();
		}
		else if(type.equals("PHYSICAL_DATASET_MEMBER")){
			memberName = ((IZOSDataSetMember)resource).getNameWithoutExtension();
		}

		sysEventString =  ss + compileProcedurename.trim() + ".SYSEVENT DD DSN="+errorFeedbackQualifier.trim()+"("+memberName+"),";	
		try {
			bufferedWriter.write(sysEventString.toUpperCase());
			bufferedWriter.newLine();
			sysEventString =  ss + "          DISP=SHR"; 
			bufferedWriter.write(sysEventString.toUpperCase());
			bufferedWriter.newLine();		
		} catch (IOException e) {
			throw new OperationFailedException("Exception occured during the writeSYSEVENTCard generation", "com.ibm.ftt.services.impl", -1 ,e );
		}

		//grab the event file Name for downstream sharing
		eventFileNames.put(errorFeedbackQualifier+"("+memberName+")", resource);
	}
	
	
	/**
	 * Unix variant: backslashes become slashes, the quoted path goes into a SYSEVENT DD with
	 * PATHDISP=KEEP, and the map key is directory plus member plus .err with a slash added only
	 * when missing, e.g. /u/me/events and PROG1 give /u/me/events/PROG1.err.
	 */
	private void writeUnixSYSEVENTCard(Object resource,
			   						   String resourceName, 
			   						   String compileProcedurename) throws OperationFailedException {
		//turn any backslash into a slash
		String unixFileName = resourceName.replaceAll("\\\\", "/");
		String sysEventString = "";		
		String memberName = "";		
		String type = ((IAbstractResource)resource).getResourceType();
		if(type.equals("LOGICAL_DATASET_MEMBER")){
			IZOSDataSetMember pRes = (IZOSDataSetMember) Platform.getAdapterManager().getAdapter(resource,IPhysicalResource.class);
			memberName = pRes.getNameWithoutExtension();
		}
		else if(type.equals("PHYSICAL_DATASET_MEMBER")){
			memberName = ((IZOSDataSetMember)resource).getNameWithoutExtension();
		}

		sysEventString =  ss + compileProcedurename.trim() + ".SYSEVENT DD PATH=" + "'" + unixFileName + "'" + ",";	
		try {
			// Not uppercased like the other cards, because Unix paths are case-sensitive.
			bufferedWriter.write(sysEventString);
			bufferedWriter.newLine();
			sysEventString =  ss + "          PATHDISP=KEEP"; 
			bufferedWriter.write(sysEventString.toUpperCase());
			bufferedWriter.newLine();		
		} catch (IOException e) {
			throw new OperationFailedException("Exception occured during the writeUnixSYSEVENTCard generation", "com.ibm.ftt.services.impl", -1 ,e );
		}

		//grab the event file Name for downstream sharing
		String slash = unixFileName.endsWith("/") ? "" : "/";
		eventFileNames.put(unixFileName + slash + memberName + ".err", resource);
		
	}

	
	/**
	 * Allocates the compile step's feedback data set by running FEKFERRF with
	 * qualifier.jclFileName through the TSO command subsystem, and uses the trimmed reply as the
	 * SYSXMLSD DSN with DISP=SHR. Nothing is written when the system image is not a z/OS image.
	 */
	private void writeSYSXMLSDCard(Object resource,
								   String errorFeedbackQualifier, 
								   String compileProcedurename) throws OperationFailedException {
		if(systemImage != null && systemImage instanceof IZOSSystemImage){
			//allocate a temporary seq data set for the error feedback
			IZOSSystemImage zosImage = (IZOSSystemImage) systemImage;
			TSOCmdSubSystem cmdSubSystem = PBResourceMvsUtils.getCmdSubSystem(zosImage);
			String result = "";
			String errFdbkString = "";
			errorFeedbackQualifier += "."+jclFileName;
			try {
				result = cmdSubSystem.executeTSOCommand("FEKFERRF "+errorFeedbackQualifier, null);	
			} catch (TSOCommandException e1) {
				LogUtil.log(IStatus.ERROR, 
						"JCLGenerationService.writeErrorFeedbackCard():Allocation of sequential file " +errorFeedbackQualifier+" failed", 
						"com.ibm.ftt.services.impl", e1 );
				throw new OperationFailedException("Sequential Data Set Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
			}
			// A reply that is null, empty, 45 characters or longer, or starting with :ERR: counts
			// as a failed allocation and aborts generation.
			if(result == null || result.length() >= 45 || result.startsWith(":ERR:") || result.equals("")){
				LogUtil.log(IStatus.ERROR, 
						"JCLGenerationService.writeErrorFeedbackCard():Failed to allocate the seq data set for error feedback" +result, 
						"com.ibm.ftt.services.impl" );
				
				throw new OperationFailedException("Sequential Data set allocation error: " + result, "com.ibm.ftt.services.impl", -1 );  
			}
			// The name is registered before the card is written, so it is tracked even if the
			// write fails; a write failure is only logged.
			ZOSErrorFeedbackFileLinkedWithResource linkedErrorFeedbackFile = new ZOSErrorFeedbackFileLinkedWithResource();
			linkedErrorFeedbackFile.setErrorFeedbackXMLFileName(result.trim());
			String type = ((IAbstractResource)resource).getResourceType();
			if(type.equals("LOGICAL_DATASET_MEMBER")){
				linkedErrorFeedbackFile.setLogicalFileCompiled((IAbstractResource)resource);
			} else if(type.equals("PHYSICAL_DATASET_MEMBER")){
				linkedErrorFeedbackFile.setPhysicalFileCompiled((IZOSDataSetMember)resource);
			}			
			errFeedbkFileObjects.add(linkedErrorFeedbackFile);
			errorFeedbackSequentialFileNames.add(result.trim());
			
			errFdbkString =  ss + compileProcedurename.trim() + ".SYSXMLSD DD DSN="+result.trim()+","; 
			try {
				bufferedWriter.write(errFdbkString.toUpperCase());
				bufferedWriter.newLine();
				errFdbkString =  ss + "          DISP=SHR"; 
				bufferedWriter.write(errFdbkString.toUpperCase());
				bufferedWriter.newLine();
			} catch (IOException e) {
				LogUtil.log(IStatus.ERROR,
						"JCLGenerationService.writeErrorFeedbackCard():IOException during the SYSXMLSD generation" + e,
						"com.ibm.ftt.services.impl",e);
			}
		}		
	}
	
	

	/**
	 * The two-argument form always uppercases the option items.
	 */
	private String writeOptionsString(StringTokenizer optionTokens, 
										String stepName){
		return  writeOptionsString(optionTokens, 
				stepName,
				true);	
	}
	

	/**
	 * Writes // PARM.stepName=( without a newline, then one quoted item per token ending in a
	 * comma, and returns the final item closed by ) unwritten. Example for tokens NOC LIB and step
	 * COBOL: writes // PARM.COBOL=('NOC', and returns // 'LIB'). A single token returns just its
	 * quoted item, which completes the header line; null or empty tokens return an empty string
	 * and write nothing.
	 */
	private String writeOptionsString(StringTokenizer optionTokens, 
									String stepName,
									boolean upperCase){
		boolean last = false;
		String parmLine = "";
		boolean writingParmHeader = false;
		
		if(optionTokens==null)
			return parmLine;
		
		try{
		
			if(optionTokens.hasMoreTokens()){
				parmLine =  ss + " PARM."+ stepName +"=(";  //write the "PARM.STEPNAME" 
				bufferedWriter.write(parmLine.toUpperCase());
				writingParmHeader = true;
			}
			while(optionTokens.hasMoreTokens()){
				String optionTokensString = optionTokens.nextToken();
				optionTokensString = adjustQuotesInToken(optionTokensString);
				
				if(writingParmHeader){
					parmLine = "'"+optionTokensString+"'";									
					writingParmHeader = false;
				} else {
					parmLine =  ss + " '"+optionTokensString+"'";
				}					
				
				if(optionTokens.hasMoreTokens()){
					parmLine += ",";
				} else {
					parmLine += ")";
					last = true;						
				}
				
				if(!last){
					bufferedWriter.write(upperCase ? parmLine.toUpperCase() : parmLine);
					bufferedWriter.newLine();					
				}		
			}
						
		} catch(IOException e){
			LogUtil.log(IStatus.ERROR,"IOException writing the parm string for Compile Step" + e.getMessage() ,		 
					 "com.ibm.ftt.services.impl", e);
		}
		return parmLine;
	}
	
	/**
	 * Quadruples each single quote, e.g. X'1' becomes X''''1''''; used for the append-mode COMP
	 * value, which is itself nested inside ',''...''' quoting.
	 */
	private String adjustQuotesInTokenForJCLVar(String s)  
	{
		StringBuffer sb = new StringBuffer();
		String adjusted = "";
		sb.append(s);
		for (int j=0;j< sb.length(); j++)
		{			
			
			if (sb.charAt(j) == '\'')
			{
				adjusted = adjusted + "''''";
			}
			else
			{
				adjusted = adjusted+ sb.charAt(j);
			}				
		}
		
		return adjusted;
	}
	 
	/**
	 * Returns a boolean indication of whether or not the sysin card was written out
	 * @param resource
	 */
	private boolean writeSysinCard(Object resource, String compileProcedurename){
		boolean flag = true;
    	String dataSetName = "";
    	String memberName = "";
		//need to extract the data set and member names
		String type = ((IAbstractResource)resource).getResourceType();
		if(type.equals("PHYSICAL_DATASET_MEMBER")){		
			IZOSPartitionedDataSet dataSet = ((IZOSDataSetMember)resource).getDataset();
			dataSetName = dataSet.getName();
			memberName = ((IZOSDataSetMember)resource).getNameWithoutExtension();		
		} else if (type.equals("LOGICAL_DATASET_MEMBER")){
			IZOSResource pRes = (IZOSResource)Platform.getAdapterManager().getAdapter(resource,IPhysicalResource.class);
			if(pRes instanceof IZOSDataSetMember){
				dataSetName = ((IZOSDataSetMember)pRes).getDataset().getName();
				memberName = ((IZOSDataSetMember)pRes).getNameWithoutExtension();
			}
		}
		

		//now write the SYSIN card
		String sysinStr =  ss + compileProcedurename + ".SYSIN DD DISP=SHR,"; 
		try{
			bufferedWriter.write(sysinStr.toUpperCase());
			bufferedWriter.newLine();
			sysinStr =  ss +"        DSN="+dataSetName+"("+memberName+")";
			bufferedWriter.write(sysinStr.toUpperCase());
			bufferedWriter.newLine();
			bufferedWriter.write("//*");
			bufferedWriter.newLine();
		} catch (IOException e1) {
			LogUtil.log(IStatus.ERROR,
					"JCLGenerationService.writeSysinCard(): IOException in writing the compile step"+e1.getMessage(),  "com.ibm.ftt.services.impl",e1);					
			e1.printStackTrace();
			flag =  false;
		}
		return flag;
	}
	
	//Close the jcl file
	public void closeJCLFile() {
		// Ends the stream with a bare // line and closes the writer; any exception, including a
		// writer that was never opened, is logged and printed.
		try{	
			bufferedWriter.write(ss);
			bufferedWriter.newLine();
			bufferedWriter.close();
		}catch(Exception e){
			LogUtil.log(IStatus.ERROR, "Exception trying to close buffered writer", "com.ibm.ftt.services.impl", e);
			e.printStackTrace();	
		}		
	}
	
	/**
	 * Returns the service's own vector, not a copy, so it reflects every allocation made so far.
	 */
	public Vector<ZOSErrorFeedbackFileLinkedWithResource> getErrorFeedbackXMLFileObjects(){
		return errFeedbkFileObjects;
	}
	
	/**
	 * Returns the service's own vector of pre-compile step feedback files, not a copy.
	 */
	public Vector<ZOSErrorFeedbackFileLinkedWithResource> getPreProcessErrorFeedbackXMLFileObjects(){
		return preProcessErrFeedbkFileObjects;
	}
	
	/**
	 * Returns the service's own map from event file name to resource, filled by the SYSEVENT
	 * writers.
	 */
	public HashMap<String, Object> getEventDataSetHashMap(){
		return eventFileNames;
	}
	
	/**
	 * Copies the user's additional JCL line by line with each line trimmed, then the extra JCL of
	 * every post-compile added step. When the additional JCL is null nothing is written, including
	 * the post-compile steps' JCL.
	 */
	public void writeAdditionalJCL(){
		
		String additionalJCL = _fSyntaxCheckProperties.getAdditionalJCL();
		IAdditionalJCLStep[] addedJclSteps = _fSyntaxCheckProperties.getAdditionalJCLSteps();
		if(additionalJCL!=null){
			StringBuffer sb = new StringBuffer();
			sb.append(additionalJCL.trim());
			String tempAdditionalJCLStr = ""; 
			try{			
				for(int j = 0; j < sb.length(); j++){			
					if(sb.charAt(j) == '\n'){
						bufferedWriter.write(tempAdditionalJCLStr.trim());
						bufferedWriter.newLine();
						tempAdditionalJCLStr = "";
					} else {
						tempAdditionalJCLStr += sb.charAt(j);								
					}
				}
				bufferedWriter.write(tempAdditionalJCLStr.trim()); 			
				bufferedWriter.newLine();	
				if(addedJclSteps!=null){
						for(int i=0; i<addedJclSteps.length; i++){
							IAdditionalJCLStep addedJCLStep = addedJclSteps[i];
							if(addedJCLStep.isPostCompileStep()){
								writeAddedStepAdditionalJCL(addedJCLStep);
							}
					}
				}
			}
			catch (IOException ie) {
				LogUtil.log(IStatus.ERROR,
						"*** com.ibm.ftt.services.impl.JCLGenerationService.writeAdditionalJCL() threw an IOException writing the additional JCL..." +
						ie,
						"com.ibm.ftt.services.impl",ie);
			}					
		}	//end if	
	}
	
	/**
	 * Writes the additional JCL keeping its indentation: blank lines are dropped and trailing
	 * whitespace removed. With addSpaces, lines starting with // are fully trimmed and all others
	 * are trimmed and indented by five spaces, e.g. '  SYSOUT=*  ' becomes '     SYSOUT=*'. A
	 * write error ends the method silently.
	 */
	public void dumpAsIsJCL(boolean addSpaces){
		try{
			String zAdditionalJCL = _fSyntaxCheckProperties.getAdditionalJCL();
			Vector<String> nonBlankLines = new Vector<String>();
			Vector<String> trimmedLines = new Vector<String>();
			StringBuffer sb = new StringBuffer();
			sb.append(zAdditionalJCL == null ? "" : zAdditionalJCL);
			String tempAdditionalJCLStr = ""; 
			// Each collected line keeps its newline; the last line is flushed at the final
			// character even when it has none.
			for(int j = 0; j < sb.length(); j++){			
				tempAdditionalJCLStr += sb.charAt(j);	
				if(sb.charAt(j) == '\n' || j==(sb.length()-1)) {
					if(tempAdditionalJCLStr.trim().length()>0) {
						nonBlankLines.add(tempAdditionalJCLStr);
					}
					tempAdditionalJCLStr = "";
				}
			}
			String whiteSpace = " \t\n\r\f";
			//strip the trailing white space of each line
			for(int j = 0; j < nonBlankLines.size(); j++) {
				String inlineJCL = nonBlankLines.elementAt(j);
				StringBuffer reversed = new StringBuffer(inlineJCL);
				reversed = reversed.reverse();
				inlineJCL = reversed.toString();
				for(int i = 0; i<inlineJCL.length(); i++) {
					if(whiteSpace.indexOf(reversed.charAt(i))==-1) {
						inlineJCL = inlineJCL.substring(i, inlineJCL.length());
						reversed = new StringBuffer(inlineJCL);
						reversed = reversed.reverse();
						inlineJCL = reversed.toString();
						trimmedLines.add(inlineJCL);
						break;
					}	
				}
			}
			for(int j = 0; j < trimmedLines.size(); j++) {
				String inlineJCL = trimmedLines.elementAt(j);
				if(addSpaces){
					if(inlineJCL.startsWith(ss)){
						bufferedWriter.write(inlineJCL.trim());
					} else {
						bufferedWriter.write("     "+inlineJCL.trim());
					}
				} else {
					bufferedWriter.write(inlineJCL); 
				}
				bufferedWriter.newLine();	
			}					
			return;
		} catch(IOException ie){
			return;
		}		
	}
	
	/**
	 * For each pre-compile step that supports error feedback, allocates a data set from the step's
	 * qualifier plus jclFileName and writes stepName.SYSXMLSD with DISP=MOD. The reply is checked
	 * even when no allocation ran: without a z/OS image or a step qualifier the checked value is
	 * the initial empty string, null, or a name left from an earlier step, and an empty or null
	 * value throws.
	 */
	private void writeAddedStepsSYSXMLSD(Object resource,
										IAdditionalJCLStep[] addedSteps) throws OperationFailedException{
		String stepName = "";
		String xmlQualifierForGivenStep = "";
		String errFdbkString = "";
		if( addedSteps!=null){
			for(int i=0; i<addedSteps.length; i++){
				IAdditionalJCLStep addedStep = addedSteps[i];
				stepName = addedStep.getStepName();
				// Post-compile steps and steps without error feedback support get no card.
				if(addedStep.isPreCompileStep() && addedStep.getSupportsErrorFeedbackFlag()){
					
					//do the allocation...
					
					if(systemImage != null && systemImage instanceof IZOSSystemImage){
						//allocate a temporary seq data set for the step's error feedback
						IZOSSystemImage zosImage = (IZOSSystemImage) systemImage;
						TSOCmdSubSystem cmdSubSystem = PBResourceMvsUtils.getCmdSubSystem(zosImage);
						xmlQualifierForGivenStep = addedStep.getErrorFeedbackQualifier();
						if(xmlQualifierForGivenStep!=null){
							xmlQualifierForGivenStep += "."+jclFileName;
							try {
								xmlQualifierForGivenStep = cmdSubSystem.executeTSOCommand("FEKFERRF "+xmlQualifierForGivenStep, null);	
							} catch (TSOCommandException e1) {
								LogUtil.log(IStatus.ERROR, 
										"Allocation of sequential file " +xmlQualifierForGivenStep+" failed", 
										"com.ibm.ftt.services.impl", e1 );
								throw new OperationFailedException("Sequential Data Set Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
							}
						}
					}
										
					
					if(xmlQualifierForGivenStep == null || 
						xmlQualifierForGivenStep.length() >= 45 || 
						xmlQualifierForGivenStep.startsWith(":ERR:") || 
						xmlQualifierForGivenStep.equals("")){
						LogUtil.log(IStatus.ERROR, 
								"ERRFDBK:Failed to allocate the seq data set for error feedback" +xmlQualifierForGivenStep, 
								"com.ibm.ftt.services.impl" );						
						throw new OperationFailedException("Sequential Data set allocation error: " + xmlQualifierForGivenStep, "com.ibm.ftt.services.impl", -1 );  
					}
					
					//link the sequential xml file name back to the resource
					ZOSErrorFeedbackFileLinkedWithResource linkedErrorFeedbackFile = new ZOSErrorFeedbackFileLinkedWithResource();
					linkedErrorFeedbackFile.setErrorFeedbackXMLFileName(xmlQualifierForGivenStep.trim());
					// A physical member is recognised by type check; otherwise only a resource
					// reporting LOGICAL_DATASET_MEMBER is linked.
					if(resource instanceof IZOSDataSetMember){
						linkedErrorFeedbackFile.setPhysicalResourcePreprocessed((IZOSDataSetMember)resource);
					}
					else if(((IAbstractResource)resource).getResourceType().equals("LOGICAL_DATASET_MEMBER")){
						linkedErrorFeedbackFile.setLogicalResourcePreprocessed((IAbstractResource)resource);
					}					
					
					preProcessErrFeedbkFileObjects.add(linkedErrorFeedbackFile);
					errorFeedbackSequentialFileNames.add(xmlQualifierForGivenStep.trim());
					
					errFdbkString =  ss + stepName.trim() + ".SYSXMLSD DD DSN="+xmlQualifierForGivenStep.trim()+","; 
					try {
						bufferedWriter.write(errFdbkString.toUpperCase());
						bufferedWriter.newLine();
						errFdbkString =  ss + "          DISP=MOD"; 
						bufferedWriter.write(errFdbkString.toUpperCase());
						bufferedWriter.newLine();
					} catch (IOException e) {
						LogUtil.log(IStatus.ERROR, "IOException while writing the SYSXMLSD for additional step error feedback", "com.ibm.ftt.services.impl", e);
					}
				}
			}	
		}		

	}
	
	/**
	 * Writes a step's extra JCL line by line with each line trimmed; null or empty text writes
	 * nothing.
	 */
	private void writeAddedStepAdditionalJCL(IAdditionalJCLStep addedStep) {
		String addedStepAdditionalJCL = addedStep.getStepAdditionalJCL();
		if(addedStepAdditionalJCL!=null && !addedStepAdditionalJCL.equalsIgnoreCase("")){
			StringBuffer sb = new StringBuffer();
			sb.append(addedStepAdditionalJCL.trim());
			String tempAdditionalJCLStr = "";
			try{
				for(int j = 0; j < sb.length(); j++){
					if(sb.charAt(j) == '\n'){
						bufferedWriter.write(tempAdditionalJCLStr.trim());
						bufferedWriter.newLine();
						tempAdditionalJCLStr = "";
					} else {
						tempAdditionalJCLStr += sb.charAt(j);
					}
				}
				bufferedWriter.write(tempAdditionalJCLStr.trim());
				bufferedWriter.newLine();
			}
			catch (IOException ie) {
				LogUtil.log(IStatus.ERROR,
						"*** com.ibm.ftt.services.impl.JCLGenerationService.writeAddedStepAdditionalJCL() threw an IOException writing the additional JCL..." +
						ie,
						"com.ibm.ftt.services.impl",ie);
			}
		}
	}
	
	/**
	 * Writes SET statements for the user and global substitution variables.
	 * @param resource
	 */
	public void writeSetString(Object resource){
		// Builds a semicolon-separated list, user variables first as given, then each global
		// variable whose resolver returns a non-empty value as name=value, and writes it as one
		// uppercased SET statement with one assignment per continuation line. Example: A=1 and B=2
		// give //        SET A=1, and //        B=2. Unresolvable globals are logged and skipped.
		Vector<String> globalVars = _fSyntaxCheckProperties.getGlobalSubstitutionVariables();
		String userVars = "";
		Vector<String> userVariableVector = _fSyntaxCheckProperties.getUserSubstitutionVariables();
		if(userVariableVector!=null){
			for(int j=0; j<userVariableVector.size(); j++){
				userVars += userVariableVector.elementAt(j)+";";
			}
		}
		if(globalVars!=null){
			for(int i = 0; i<globalVars.size(); i++){
				String globalVar = globalVars.elementAt(i);
				SubstitutionVariableRegistry registry = SubstitutionVariableRegistry.getRegistry();
				String value = "";
				try {
					value = registry.getVariableResolverClass(globalVar).getVariableValue(resource, globalVar);
				} catch (VariableValueNotFoundException e) {
					LogUtil.log(IStatus.ERROR, "JCLGenerationService#writeSetString(): " +
							"VariableNotFoundException, unable to resolve the variable:  " + globalVar + e, 
							"com.ibm.ftt.services.impl", e);
				}
				if(value!=null && !value.equals("")){  //get only the non-null values
					if(userVars==null)
						userVars ="";
					userVars += globalVar + "=" +value + ";";
				}				
			}
		}	
		if(userVars!=null && !userVars.equals("")){
			StringTokenizer userVarTokens = new StringTokenizer(userVars, ";");
			String setString = "";
			String firstToken = userVarTokens.nextToken();
			setString = ss +  "        SET " + firstToken;
			try{		
				if(userVarTokens.hasMoreTokens())
					setString += ",";
				bufferedWriter.write(setString.toUpperCase());
				bufferedWriter.newLine();
				while(userVarTokens.hasMoreTokens()){
					setString = ss + "        " + userVarTokens.nextToken();
					if(userVarTokens.hasMoreTokens())
						setString += ",";
					bufferedWriter.write(setString.toUpperCase());
					bufferedWriter.newLine();
				}
			}
			catch (IOException e) {
				LogUtil.log(IStatus.ERROR, "JCLGenerationService#writeSetString(): " +
						"IOException while writing SET statement ", 
						"com.ibm.ftt.services.impl", e);		
			}		
		}
	}
	
	
	
	/**
	 * This method writes the four error feedback side files (WSEDSF1 - WSEDSF4) to the JCL.
	 * For each one it does the following steps:
	 *   1. Allocates the sequential file
	 *   2. Writes the JCL
	 */
	private void writeErrorFeedbackSideFilesCard(Object resource,
			   					 String errorFeedbackQualifier,
			   					 String compileProcedurename)
			   	throws OperationFailedException{
		// Runs the same FEKFERRF allocation four times with qualifier.jclFileName and writes each
		// reply as WSEDSF1 to WSEDSF4 with DISP=SHR, adding each name to
		// errorFeedbackSequentialFileNames. A failed or rejected allocation throws at that point,
		// with cards for earlier side files already written; nothing is written for a non-z/OS
		// system image.
		if(systemImage != null && systemImage instanceof IZOSSystemImage){
				//allocate a temporary seq data set for each side file
				IZOSSystemImage zosImage = (IZOSSystemImage) systemImage;
				TSOCmdSubSystem cmdSubSystem = PBResourceMvsUtils.getCmdSubSystem(zosImage);
				String result = ""; 
				String errFdbkString = "";
				errorFeedbackQualifier += "."+jclFileName;
				try {   					
					result = cmdSubSystem.executeTSOCommand("FEKFERRF "+errorFeedbackQualifier, null);	
				} 
				catch (TSOCommandException e1) {
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Allocation of sequential file DD:WSEDSF1 " +errorFeedbackQualifier+" failed", 
							"com.ibm.ftt.services.impl", e1 );
					throw new OperationFailedException("Sequential Data Set WSEDSF1 Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
				}
			
				if(result == null || result.length() >= 45 || result.startsWith(":ERR:") || result.equals("")){
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Failed to allocate the seq data set WSEDSF1 for error feedback" +result, 
							"com.ibm.ftt.services.impl" );
					
					throw new OperationFailedException("Sequential Data set allocation error: " + result, "com.ibm.ftt.services.impl", -1 );  
				}
		
				errorFeedbackSequentialFileNames.add(result.trim());
				errFdbkString =  ss + compileProcedurename.trim() + ".WSEDSF1 DD DSN="+result.trim()+","; 
				try {
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
					errFdbkString =  ss + "          DISP=SHR"; 
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
				} catch (IOException e) {
					LogUtil.log(IStatus.ERROR,
							"JCLGenerationService.writeErrorFeedbackCard():IOException during the WSEDSF1 generation" + e,
							"com.ibm.ftt.services.impl",e);
				}
				
				//allocate the second one
				result = "";
				try {   					
					result = cmdSubSystem.executeTSOCommand("FEKFERRF "+errorFeedbackQualifier, null);	
				} 
				catch (TSOCommandException e1) {
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Allocation of sequential file DD:WSEDSF2 " +errorFeedbackQualifier+" failed", 
							"com.ibm.ftt.services.impl", e1 );
					throw new OperationFailedException("Sequential Data Set WSEDSF2 Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
				}
			
				if(result == null || result.length() >= 45 || result.startsWith(":ERR:") || result.equals("")){
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Failed to allocate the seq data set WSEDSF2 for error feedback" +result, 
							"com.ibm.ftt.services.impl" );
					
					throw new OperationFailedException("Sequential Data set allocation error: " + result, "com.ibm.ftt.services.impl", -1 );  
				}
		
				errorFeedbackSequentialFileNames.add(result.trim());
				errFdbkString =  ss + compileProcedurename.trim() + ".WSEDSF2 DD DSN="+result.trim()+","; 
				try {
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
					errFdbkString =  ss + "          DISP=SHR"; 
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
				} catch (IOException e) {
					LogUtil.log(IStatus.ERROR,
							"JCLGenerationService.writeErrorFeedbackCard():IOException during the WSEDSF2 generation" + e,
							"com.ibm.ftt.services.impl",e);
				}		
				
				
				//allocate the third one
				result = "";
				try {   					
					result = cmdSubSystem.executeTSOCommand("FEKFERRF "+errorFeedbackQualifier, null);	
				} 
				catch (TSOCommandException e1) {
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Allocation of sequential file DD:WSEDSF3 " +errorFeedbackQualifier+" failed", 
							"com.ibm.ftt.services.impl", e1 );
					throw new OperationFailedException("Sequential Data Set WSEDSF3 Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
				}
			
				if(result == null || result.length() >= 45 || result.startsWith(":ERR:") || result.equals("")){
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Failed to allocate the seq data set WSEDSF3 for error feedback" +result, 
							"com.ibm.ftt.services.impl" );
					
					throw new OperationFailedException("Sequential Data set allocation error: " + result, "com.ibm.ftt.services.impl", -1 );  
				}
		
				errorFeedbackSequentialFileNames.add(result.trim());
				errFdbkString =  ss + compileProcedurename.trim() + ".WSEDSF3 DD DSN="+result.trim()+","; 
				try {
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
					errFdbkString =  ss + "          DISP=SHR"; 
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
				} catch (IOException e) {
					LogUtil.log(IStatus.ERROR,
							"JCLGenerationService.writeErrorFeedbackCard():IOException during the WSEDSF3 generation" + e,
							"com.ibm.ftt.services.impl",e);
				}	

				
				//allocate the fourth one
				result = "";
				try {   					
					result = cmdSubSystem.executeTSOCommand("FEKFERRF "+errorFeedbackQualifier, null);	
				} 
				catch (TSOCommandException e1) {
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Allocation of sequential file DD:WSEDSF4 " +errorFeedbackQualifier+" failed", 
							"com.ibm.ftt.services.impl", e1 );
					throw new OperationFailedException("Sequential Data Set WSEDSF4 Allocation Failed", "com.ibm.ftt.services.impl", -1 ,e1 );  
				}
			
				if(result == null || result.length() >= 45 || result.startsWith(":ERR:") || result.equals("")){
					LogUtil.log(IStatus.ERROR, 
							"JCLGenerationService.writeErrorFeedbackCard():Failed to allocate the seq data set WSEDSF4 for error feedback" +result, 
							"com.ibm.ftt.services.impl" );
					
					throw new OperationFailedException("Sequential Data set allocation error: " + result, "com.ibm.ftt.services.impl", -1 );  
				}
		
				errorFeedbackSequentialFileNames.add(result.trim());
				errFdbkString =  ss + compileProcedurename.trim() + ".WSEDSF4 DD DSN="+result.trim()+","; 
				try {
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
					errFdbkString =  ss + "          DISP=SHR"; 
					bufferedWriter.write(errFdbkString.toUpperCase());
					bufferedWriter.newLine();
				} catch (IOException e) {
					LogUtil.log(IStatus.ERROR,
							"JCLGenerationService.writeErrorFeedbackCard():IOException during the WSEDSF4 generation" + e,
							"com.ibm.ftt.services.impl",e);
				}				
			}		
	}
	

	
	/**
	 * Example: O'K becomes O''K, so the item reads 'O''K' once wrapped.
	 */
	private String adjustQuotesInToken(String s)  
	{
		StringBuffer sb = new StringBuffer();
		String adjusted = "";
		sb.append(s);
		
		for (int j=0;j< sb.length(); j++)
		{
			//each option gets wrapped in single quotes ("'"+parm+"'"),
			//so any single quote inside it has to be doubled
			if (sb.charAt(j) == '\'')
			{
				adjusted = adjusted + "''";
			}
			else
			{
				adjusted = adjusted+sb.charAt(j);
			}				
		}
		
		return adjusted;
	}	
		
	/**
	 * Return the vector of allocated Sequential File names.
	 */
	public Vector<String> getErrorFeedbackSequentialFileNames(){
		// Returns the service's own vector, not a copy.
		return errorFeedbackSequentialFileNames;
	}
	
	   /**
	    * Scans the options for language keywords, ignoring case, and prefixes whatever is missing,
	    * returning the trimmed result; null input returns null. Tokens split on whitespace,
	    * parentheses and commas, so EX(ADX(ELAXMGUX)) yields EX, ADX and ELAXMGUX.
	    */
	   private String addSyntaxCheckCompileOptions(String compileOpts, String lang) {
	    	if (compileOpts != null) {
	    		StringTokenizer st = new StringTokenizer(compileOpts, " \t\n\r\f(),", false);
	    		//check for language specifics
	    		if (lang.equalsIgnoreCase("COBOL")) {
	    			boolean foundExit = false;
	    			boolean foundExitName = false;
	    			boolean foundADATA = false;
	    			boolean foundADExit = false;
	    			boolean foundNoCompile = false;
	    			boolean foundLib = false;
	    			String currentToken = "";
	    			
	    			while (st.hasMoreTokens()) {
	    				currentToken = st.nextToken();
	    				if (currentToken.equalsIgnoreCase("NOCOMPILE") || currentToken.equalsIgnoreCase("NOC") ) {
	    					foundNoCompile = true;
	    					}
	    				else if (currentToken.equalsIgnoreCase("LIB")) {
	    					foundLib = true;
	    					continue;
	    				}	    
	    				else if (currentToken.equalsIgnoreCase("ADATA")) {
	    					foundADATA = true;
	    					continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("EXIT")) {
	        				foundExit = true;
	        				continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("ADEXIT") || currentToken.equalsIgnoreCase("ADX")) {
	    					foundADExit = true;
	    					continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("ELAXMGUX")) {
	    					foundExitName = true;
	    					continue;
	    					}  
	    			}   // end while
	    			
	    			if (replaceParmStringInProc()) {
		    			if (!foundADATA || !foundExit || 
		    				!foundADExit || !foundExitName) {
		    				compileOpts = "ADATA EX(ADX(ELAXMGUX)) " + compileOpts;
		    			}
	    			}
	    			
	    			if (!foundLib) {
	    				compileOpts = "LIB " + compileOpts;
	    			}
	    			
	    			if (!foundNoCompile) {
	    				compileOpts = "NOC " + compileOpts;
	    			}
	    			
	    		} // end if lang is COBOL
	    		
	    		// PL/I: NC is prefixed unless NOCOMPILE or NC appears; in replace mode XINFO(XML)
	    		// is prefixed unless both XINFO and XML appear as tokens. Empty input gives NC
	    		// XINFO(XML) in replace mode and NC in append mode.
	    		if (lang.equalsIgnoreCase("PLI")) {
	    			boolean foundXINFO = false;
	    			boolean foundXML = false;
	    			boolean foundNoCompile = false;

	    			String currentToken = "";
	    			
	    			while (st.hasMoreTokens()) {
	    				currentToken = st.nextToken();
	    				if (currentToken.equalsIgnoreCase("NOCOMPILE") || currentToken.equalsIgnoreCase("NC")) {
	    					foundNoCompile = true;
	    					}
	    				else if (currentToken.equalsIgnoreCase("XINFO")) {
	    					foundXINFO = true;
	    					continue;
	    				}
	    				else if (currentToken.equalsIgnoreCase("XML")) {
	    					foundXML = true;
	    					continue;
	    				}
	    				continue;
	    			}   // end while
	    			
	    			if (replaceParmStringInProc()) {
		    			if (!foundXINFO || !foundXML) {
		    				compileOpts = "XINFO(XML) " + compileOpts;
		    			}
	    			}
	    			
	    			if (!foundNoCompile) {
	    				compileOpts = "NC " + compileOpts;
	    			}
	    		} // end if lang is PLI 
	    		
	    		// Assembler: NOOBJ is prefixed unless NOOBJECT or NOOBJ appears; in replace mode
	    		// ADATA EX(ADX(ELAXHASM)) is added under the same rule as COBOL, with ELAXHASM as
	    		// the exit name.
	    		if (lang.equalsIgnoreCase("HLASM") || lang.equalsIgnoreCase("ASM")) {
	    			boolean foundExit = false;
	    			boolean foundExitName = false;
	    			boolean foundADATA = false;
	    			boolean foundADExit = false;
	    			boolean foundNoObject = false;
	    			
	    			String currentToken = "";
	    			
	    			while (st.hasMoreTokens()) {
	    				currentToken = st.nextToken();
	    				if (currentToken.equalsIgnoreCase("NOOBJECT") || currentToken.equalsIgnoreCase("NOOBJ") ) {
	    					foundNoObject = true;
	    					}
	    				else if (currentToken.equalsIgnoreCase("ADATA")) {
	    					foundADATA = true;
	    					continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("EXIT")) {
	        				foundExit = true;
	        				continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("ADEXIT") || currentToken.equalsIgnoreCase("ADX")) {
	    					foundADExit = true;
	    					continue;
	    					}
	    				else if (currentToken.equalsIgnoreCase("ELAXHASM")) {
	    					foundExitName = true;
	    					continue;
	    					}
	    			}   // end while
	    			
	    			if (replaceParmStringInProc()) {
		    			if (!foundADATA || !foundExit || 
		    				!foundADExit || !foundExitName) {
		    				compileOpts = "ADATA EX(ADX(ELAXHASM)) " + compileOpts;
		    			}
	    			}
	    			
	    			if (!foundNoObject) {
	    				compileOpts = "NOOBJ " + compileOpts;
	    			}
	    			
	    		} // end if lang is ASM
	    		
	    		// Removes the trailing space left when the input was empty, e.g. NC followed by a
	    		// space becomes NC.
	    		compileOpts = compileOpts.trim();
	    	}  // end if compileOpts != null
	    	
			return compileOpts;
	    	
	    }
	   
	
}
