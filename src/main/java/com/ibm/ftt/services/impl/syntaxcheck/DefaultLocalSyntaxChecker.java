/*
 * Runs a local syntax check on a workspace resource. invokeSyntaxCheckOperation drives it in
 * order: it rewrites the system environment variables held in the compile options, and picks the
 * file to check, which is either a pseudo SOSI cached copy or an ASCII local copy. It then builds
 * a CompileDescription, runs any configured user preprocessors, invokes the compiler front end,
 * and hands the results to the build utility for error processing. getBuildLocation creates the
 * listing folder and stores it in listingFolder, which invokeUserDefinedPreprocessors reads, so
 * createCompileDescription must run before the preprocessors.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.core.impl.compilers.Compile;
import com.ibm.ftt.core.impl.compilers.CoreCompileUtils;
import com.ibm.ftt.core.impl.compilers.UserPreprocessorBuild;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.local.builddescriptors.descriptions.CompileDescription;
import com.ibm.ftt.local.builddescriptors.descriptions.UserPreprocDescription;
import com.ibm.ftt.resources.core.CoreResourcesResources;
import com.ibm.ftt.resources.core.impl.CacheManagerPseudoSOSI;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.IMVSResource;
import com.ibm.ftt.services.build.PreprocessorGroupOfProperties;
import com.ibm.ftt.services.build.ZOSRemoteLocalBuiltUtil;
import com.ibm.ftt.services.core.Activator;
import com.ibm.ftt.services.syntaxcheck.ILocalCompileOptions;
import com.ibm.ftt.services.syntaxcheck.ILocalSyntaxChecker;
import com.ibm.ftt.services.util.IBuildUtil;
import com.ibm.ftt.services.util.IParsingUtil;
import com.ibm.ftt.ui.model.PBWorkspace;
import com.ibm.ftt.ui.model.PBWorkspaceFactory;
import com.ibm.ftt.ui.views.navigator.NavigatorResources;
import com.ibm.ftt.ui.views.navigator.PBPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;

/**
 * Default implementation class for the Local Syntax Checker service.  
 */
public class DefaultLocalSyntaxChecker implements ILocalSyntaxChecker
{	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007 " +  //$NON-NLS-1$
	                                "All rights reserved.  US Government Users Restricted Rights - " + //$NON-NLS-1$
	                                "Use, duplication or disclosure restricted by GSA ADP Schedule " + //$NON-NLS-1$
	                                "Contract with Example Vendor."; //$NON-NLS-1$

	/**
	 * Workspace used to look up the per-project utility folder that receives the listing output.
	 */
	private PBWorkspace fPBWorkspace = PBWorkspaceFactory.getWorkspace();
	/**
	 * Parsing Util - retrieved lazily from the Activator
	 */
	private IParsingUtil fParsingUtil = null;

	/**
	 * Set by createBuildOutputFolder and null until createCompileDescription has called
	 * getBuildLocation; invokeUserDefinedPreprocessors dereferences it without a null check.
	 */
	protected IFolder listingFolder = null;

    /* Get the language manager */
    protected ILanguageManager fLanguageManager =
    	LanguageManagerFactory.getSingleton();
    
    /**
     * Build utility for "zos", obtained in the constructor and used for PL/I detection,
     * preprocessor options, compile error processing and deleting the build output folder.
     */
    protected IBuildUtil _fBuildUtil = null;

    /**
	 * Constructor
	 */
	public DefaultLocalSyntaxChecker() 
	{
		super();
		_fBuildUtil = Activator.getBuildUtil("zos"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ftt.services.syntaxcheck.ILocalSyntaxChecker#invokeSyntaxCheckOperation(org.eclipse.core.resources.IResource, com.ibm.ftt.services.syntaxcheck.ILocalCompileOptions, org.eclipse.core.runtime.IProgressMonitor, java.lang.String)
	 */
	public void invokeSyntaxCheckOperation(
		IResource resource,
		ILocalCompileOptions compileOptions,
		IProgressMonitor monitor, String markerResolver) 
	{				
		monitor.subTask (CoreResourcesResources.LocalSyntaxCheck_OperationMessages);
		
		
		

		// Syntax checking means no compile per se.  So we don't supply compiler or linker or don't set so in CompileDescription.
		
		setUpEnvironmentVariables(resource, compileOptions);
		
		
		// Read only after setUpEnvironmentVariables has stored the LANG, PATH and related
		// additions back into compileOptions, so the preprocessors get the adjusted environment.
		String[] systemEnv = compileOptions.getSystemEnvironmentVariables();		

		// Built from the resource as passed in, before it may be replaced by a cached or ASCII
		// copy, so the MVS resource lookup below refers to the original.
		PBSystemIFileProperties mainFileProperties = new PBSystemIFileProperties(resource);
		
		// check whether a pseudo SOSI cached copy is in use
		boolean usePseudoSOSI = false;
		// Either the online or the offline pseudo SOSI cache being in use means the check runs on
		// the cached copy instead of the resource itself.
		if (CacheManagerPseudoSOSI.isUsingPseudoSOSICache(resource))
		{
			usePseudoSOSI = true;
		}
		else if (CacheManagerPseudoSOSI.isUsingOfflinePseudoSOSICache(resource))
		{
			usePseudoSOSI = true;
		}
		if (usePseudoSOSI) 
		{
			try 
			{
				// Logical file system resources use the offline cache; the container is typed
				// offline before the cache path is initialised, and the found copy is then marked
				// with the matching cache property.
				if (PBResourceMvsUtils.isLogicalFSResource(resource))
				{	
					CacheManagerPseudoSOSI.TypeContainer container=new CacheManagerPseudoSOSI.TypeContainer();
					container.setTypeOffline();
					CacheManagerPseudoSOSI.initCacheFolderPath(resource,container);
					resource = CacheManagerPseudoSOSI.findCachedResource((IFile)resource,container);
					CacheManagerPseudoSOSI.setUsingOfflinePseudoSOSICacheProperty(resource);
				}
				else
				{
					resource = CacheManagerPseudoSOSI
					.findOnlineCachedResource((IFile) resource);
					CacheManagerPseudoSOSI.setUsingPseudoSOSICacheProperty(resource);
				}
				

			} catch (CoreException coreException) {
				// The error is only logged; the check continues with whichever resource was last
				// assigned, which is the original one if the lookup itself failed.
				LogUtil.log(
					IStatus.ERROR,
					"DefaultLocalSyntaxChecker.invokeSyntaxCheckOperation() - CoreException while finding a cached resource" //$NON-NLS-1$
						+ coreException,
					"com.ibm.ftt.services.impl", //$NON-NLS-1$
					coreException);
			}
		}
		else if (ZOSRemoteLocalBuiltUtil.isEditingFilesWithControlCodesEnabled() && !PBResourceMvsUtils.isLogicalFSResource(
				resource)) {
			// When editing with control codes is enabled for a non-logical resource, the ASCII
			// local copy is checked instead, but only if it exists; otherwise the original
			// resource is kept.
			IResource asciiFile =  ((IMVSResource)mainFileProperties.getMVSResource()).getLocalResourceAscii();
			if (asciiFile != null && asciiFile.exists()) {		
			    resource = asciiFile;
			}
		}
		// Building the description also creates the listing folder and sets listingFolder, which
		// the preprocessor step needs.
		CompileDescription cd = createCompileDescription(resource, compileOptions);

		monitor.subTask (CoreResourcesResources.LocalSyntaxCheck_ProgressInvokingLocalPreprocessor);
		
		// Runs before compileSetup because it may redirect cd's resource location to a
		// preprocessor output file.
		invokeUserDefinedPreprocessors(resource,systemEnv,cd);


		// Invoke the Compile Front end.  This does the Syntax checking
		monitor.subTask (CoreResourcesResources.LocalSyntaxCheck_ProgressInvokingImporter);
		Compile.getInstance().compileSetup(cd);

		// parse errors
		monitor.subTask (CoreResourcesResources.LocalSyntaxCheck_ParseErrors);
		// The monitor is passed so that a cancelled operation skips deleting the build output
		// folder.
		parseErrors(resource, markerResolver, monitor);		
	}
	
	/**
	 * Create a CompileDescription instance using the build options exposed via the 
	 * ILocalCompileOptions instance and the IResource being compiled.
	 * Approach is to use only those items needed for syntax checking.  Thus we do not need output load
	 * path or loadfile name. 
	 * 
	 * @param resource
	 * @param compileOptions
	 * @return
	 */
	protected CompileDescription createCompileDescription(
		IResource resource,
		ILocalCompileOptions compileOptions) {
		// Fills in only what syntax checking needs: language, environments, compile and CICS
		// translator options, resource and build locations, and the front end flag.
		CompileDescription cd = new CompileDescription();

		// -------------- These settings are required
		String lang = fLanguageManager.getExtensionLanguage(resource);
		cd.setLang(lang);
		cd.setSystemEnvironmentVariables(compileOptions.getSystemEnvironmentVariables());
		cd.setCompileOptions(compileOptions.getCompileOptions());
		cd.setPreprocessorOptions(compileOptions.getCICSTranslatorOptions());

		// environment variables from LocalMVSCompilerOptions (miscellaneous options)
		String userEnvVars[] = compileOptions.getUserEnvironmentVariables();
		Vector<String> userEnvVarsVector = new Vector<String>();
		// Copies the user environment variable array into the Vector the description expects,
		// keeping the order.
		for (int i = 0; i < userEnvVars.length; i++){
			userEnvVarsVector.add(userEnvVars[i]);
		}
		cd.setEnvironmentVariablesNames(userEnvVarsVector);
		
		cd.setResourceToCompile(resource);
		// getBuildLocation has the side effect of creating the listing folder and setting
		// listingFolder.
		cd.setBuildLocation(getParsingUtil().unCorrectSegmentSeparators(getBuildLocation(resource)));
		// The resource is adapted to IResource so its file system location can be read; the
		// separators are converted in the same way as for the build location.
		resource = Platform.getAdapterManager().getAdapter(resource, IResource.class);
		cd.setResourceLocation(getParsingUtil().unCorrectSegmentSeparators(resource.getLocation().toString()));
		
		// ------------- These are optional settings of various kinds 
		cd.setUseCompilerFrontEnd(true);
		
		return cd;
	}
	
	/**
	 * Fetches the parsing utility from the Activator on first use and reuses it afterwards.
	 */
	private IParsingUtil getParsingUtil(){
		if (fParsingUtil == null){
			fParsingUtil = Activator.getParsingUtil();
		}
		return fParsingUtil;
	}
	
	/**
	 * Build output folder for compiler listing file
	 */	
	protected String getBuildLocation(IResource resource) {
		// Resolves the project's local build output utility folder, creating its directory if
		// needed, and returns its absolute file system location.
		return createBuildOutputFolder(
			resource.getProject().getName(),
			NavigatorResources.LocalBuildOutput_folder).getLocation().toString();
	}
	private IFolder createBuildOutputFolder(String projName, String folderName) {
	    
		listingFolder = fPBWorkspace.getUtilityFolder(projName, folderName);
		File listingDirectory = new File(listingFolder.getLocation().toString());
		// File.mkdir creates only the last path segment, so the parent directory must already
		// exist for the folder to be created.
		if (listingDirectory.exists()) {
			if(listingDirectory.isFile()) {
				listingDirectory.mkdir();
			}
		}
		else {
			listingDirectory.mkdir();
		}
		return listingFolder;
	}	
	/**
	 * Builds a throwaway CompileDescription only to resolve the compiler front end location for
	 * the resource's language, then prepends tool paths to the system environment and writes the
	 * array back into compileOptions.
	 */
	protected void setUpEnvironmentVariables(IResource resource, ILocalCompileOptions compileOptions) 
	{
		String[] systemEnvVars = compileOptions.getSystemEnvironmentVariables();
		
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
				
		CoreCompileUtils utils = new CoreCompileUtils();
		
		CompileDescription cd = new CompileDescription();
		
		String lang = fLanguageManager.getExtensionLanguage(resource);
		
		cd.setLang(lang);
		
		String compilerLocation = com.ibm.ftt.core.impl.compilers.Compiler.getCompilerFrontEndLocation(cd);
				
        // Any operating system whose name does not start with "Linux" takes the Windows branch
        // below.
        boolean isLinux = System.getProperty("os.name").startsWith("Linux");  //$NON-NLS-1$ //$NON-NLS-2$
        String xEnvVar;
        
		// LANG is built from the default locale, for example language "en" and country "US" give
		// "en_US".
		xEnvVar = language + "_" + country; 
		systemEnvVars = utils.replaceEnvVarString(systemEnvVars,"LANG",xEnvVar);
		
		// For PL/I, the front end directory followed by ";" is prepended to both PATH and LIB.
		if (_fBuildUtil.isPliType(resource)) {
			xEnvVar = compilerLocation+";";
			systemEnvVars = prependToEnvVarString(systemEnvVars, "PATH", xEnvVar); //$NON-NLS-1$
			systemEnvVars = prependToEnvVarString(systemEnvVars, "LIB", xEnvVar);  //$NON-NLS-1$
		} else {
			if (!isLinux) {
				// Set up the environment variables required for local Windows compilation and error feeback
	    		systemEnvVars = prependToEnvVarString(systemEnvVars, "COBPATH", getErrorFeedbackDllPath());  //$NON-NLS-1$
    			// For COBOL on Windows, PATH and LIB get the compiler's cobol subdirectory
    			// followed by the platform path separator, and NLSPATH gets a cobol\%L\%N pattern
    			// in which %L and %N are the standard locale and catalog name placeholders.
    			xEnvVar = compilerLocation+File.separator+"cobol"+File.pathSeparator; //$NON-NLS-1$
				systemEnvVars = prependToEnvVarString(systemEnvVars, "PATH", xEnvVar); //$NON-NLS-1$
				systemEnvVars = prependToEnvVarString(systemEnvVars, "LIB", xEnvVar);  //$NON-NLS-1$
    			xEnvVar = compilerLocation+File.separator+"cobol"+File.separator+"%L"+File.separator+"%N";  //$NON-NLS-1$	 //$NON-NLS-2$	//$NON-NLS-3$ //$NON-NLS-4$
				systemEnvVars = prependToEnvVarString(systemEnvVars, "NLSPATH", xEnvVar);  //$NON-NLS-1$
				xEnvVar =  compilerLocation+File.separator+"locale"; //$NON-NLS-1$
				systemEnvVars = prependToEnvVarString(systemEnvVars, "LOCPATH", xEnvVar);  //$NON-NLS-1$
			} else {
				// LD_LIBRARY_PATH needeed for compiler component dir
				// PATH to determine where the compiler is located
				xEnvVar = compilerLocation;
				// Each prepend puts its value in front, so LD_LIBRARY_PATH ends up with the error
				// feedback library path first and the compiler directory second.
				systemEnvVars = prependToEnvVarString(systemEnvVars, "PATH", xEnvVar);  //$NON-NLS-1$
				systemEnvVars = prependToEnvVarString(systemEnvVars, "LD_LIBRARY_PATH", compilerLocation);  //$NON-NLS-1$				
	    		systemEnvVars = prependToEnvVarString(systemEnvVars, "LD_LIBRARY_PATH", getErrorFeedbackDllPath());  //$NON-NLS-1$	    		
    			xEnvVar = xEnvVar+File.separator+"%L"+File.separator+"%N";  //$NON-NLS-1$	 //$NON-NLS-2$	//$NON-NLS-3$ 
				systemEnvVars = prependToEnvVarString(systemEnvVars, "NLSPATH", xEnvVar);  //$NON-NLS-1$
			}    				
		}
		// The caller reads the updated array back from compileOptions after this returns.
		compileOptions.setSystemEnvironmentVariables(systemEnvVars);
	}
	
	/**
	 * Resolves the plug-in bundle root to a file path and drops its first character, for example
	 * "/C:/plugins/x/" becomes "C:/plugins/x/". On IOException the error is logged and the empty
	 * string is used.
	 */
	private String getErrorFeedbackDllPath() {
		// Get the install file location of the DLL.
		// Remove the leading character of the resolved path
		String dllLocStr = ""; //$NON-NLS-1$
		URL installURL = PBPlugin.getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
		try {
			dllLocStr = FileLocator.resolve(installURL).getFile().substring(1);
		} catch (IOException e) {
			LogUtil.log(IStatus.ERROR,
				"IOException in DefaultLocalSyntaxChecker.getErrorFeedbackDllPath() - resolving dllLocation" //$NON-NLS-1$
				+ e.getMessage(),
				"com.ibm.ftt.services.impl");  //$NON-NLS-1$
		}
		dllLocStr = getParsingUtil().unCorrectSegmentSeparators(dllLocStr);
		// Correct for Linux
        boolean isLinux = System.getProperty("os.name").startsWith("Linux");  //$NON-NLS-1$ //$NON-NLS-2$
        // Absolute Linux paths need the leading "/" that was dropped above, so "opt/x" becomes
        // "/opt/x" again.
        if (isLinux && !dllLocStr.startsWith("/")){ //$NON-NLS-1$
        	dllLocStr = "/"+dllLocStr;
        }
        return dllLocStr;
	}
	
	/**
	 * Prepends value to the first entry whose name matches name + "=" ignoring case, for example
	 * name "PATH", value "C:\x", envVars {"path=C:\y"} gives "PATH=C:\x;C:\y". A matching entry is
	 * changed in place in envVars and envVars is returned; otherwise a copy one element longer is
	 * returned with "name=value" appended.
	 */
	private String[] prependToEnvVarString(String[] envVars, String name, String value) {
		String target = name.trim() + "=";   //$NON-NLS-1$
		for(int i=0; i<envVars.length; i++) {
			String val = envVars[i];
			if (val.toUpperCase().startsWith(target.toUpperCase())) {
				envVars[i] = target + value + ";" + val.substring(target.length());  //$NON-NLS-1$
				return envVars;
			}
		} 
		String[] newArray = new String[envVars.length+1];
		System.arraycopy(envVars, 0, newArray, 0, envVars.length);
		newArray[envVars.length] = name + "=" + value;  //$NON-NLS-1$
		return newArray;
	}
	
	/**
	 * Removes every double quote character wherever it appears, for example "\"a b\"" gives "a b".
	 */
	private String stripQuotes(String s) {
	    StringBuffer sb = new StringBuffer();
	    StringBuffer unquoted = new StringBuffer();
	    sb.append(s);
	    for(int j=0 ; j<sb.length(); j++) {
			if ((sb.charAt(j)!='\"')) {
			    unquoted.append(sb.charAt(j));
			}
	    }
	    s = new String(unquoted);
		return s;
	}
	
	/**
	 * Passing a null monitor means there is no cancel check, so the build output folder is always
	 * deleted.
	 */
	protected void parseErrors(IResource resource, String markerResolver) {
		parseErrors(resource, markerResolver, null);
	}
	protected void parseErrors(IResource resource, String markerResolver,  IProgressMonitor monitor) {
		// Compile errors are processed on the same resource that was checked, which may be a
		// cached or ASCII copy.
		_fBuildUtil.processCompileErrors(resource,markerResolver,monitor);
				
			// On cancel, the monitor is marked done and the build output folder is left in place.
			if (monitor != null){
				if (monitor.isCanceled()){
					monitor.done();
					return;
					}
			}
			
			_fBuildUtil.deleteBuildOutputFolder(resource);
				
				

	}
	
	/**
	 * Requires listingFolder to be set, so it must be called after createCompileDescription.
	 */
	protected void invokeUserDefinedPreprocessors(
			IResource resource,
			String[] systemEnv,
			CompileDescription cd) 
	{		
				

		String buildLocation = listingFolder.getLocation().toString();
		
		Vector<UserPreprocDescription> vUsrPreproc = new Vector<UserPreprocDescription>();
		
			boolean processPreproc = false;
			Vector<PreprocessorGroupOfProperties> vppgop = _fBuildUtil.getUserPreprocOptions(resource);
						
			// Preprocessing is turned on if any group's active flag equals "TRUE" ignoring case,
			// or if its flag is null and its name is not blank. For example, groups with flag
			// "false" and with a null flag and name "pp.exe" give true.
			for (int k=0; k<vppgop.size(); k++){
				if (vppgop.elementAt(k).getLocalPreprocessorEnvironmentIsActive() != null){
					if (vppgop.elementAt(k).getLocalPreprocessorEnvironmentIsActive().equalsIgnoreCase("TRUE")){ //$NON-NLS-1$
					processPreproc = true;
					}
				}
				if (vppgop.elementAt(k).getLocalPreprocessorEnvironmentIsActive() == null){
					if (vppgop.elementAt(k).getLocalPreprocessorName() != null){
						if (!(vppgop.elementAt(k).getLocalPreprocessorName().trim().equalsIgnoreCase(""))){  //$NON-NLS-1$
						processPreproc = true;
						}
					}	
				}	
			}
			
			
				// The resource location is converted with the same separator handling used for the
				// compile description.
				resource = Platform.getAdapterManager().getAdapter(resource, IResource.class);
				String usrPPResourceLocation = resource.getLocation().toString();
				usrPPResourceLocation = getParsingUtil().unCorrectSegmentSeparators(usrPPResourceLocation);				
		
			if (processPreproc){
					
				// Once preprocessing is on, a description is built for every group, including
				// groups whose active flag is not "TRUE".
				for (int i=0; i<vppgop.size(); i++){
					PreprocessorGroupOfProperties ppgop = vppgop.elementAt(i);
					String userPPOutputFileName = ppgop.getLocalPreprocessorOutputFileName();
															
					UserPreprocDescription pd = new UserPreprocDescription();
		
					pd.setPreprocessorLocation(ppgop.getLocalPreprocessorName());
					pd.setPreprocessorArguments(ppgop.getLocalPreprocessorArguments());
					pd.setSupportsErrorFeedback(ppgop.getLocalPreprocessorSupportsErrorFeedback());
					pd.setErrorFeedbackXMLFileName(ppgop.getLocalPreprocessorXMLFileLocation());
					pd.setPreprocessorOutputFile(userPPOutputFileName);
					pd.setResourceToPreprocess(resource);
					pd.setSystemEnvironmentVariables(systemEnv);
					
					pd.setEnvironmentVariables(ppgop.getLocalPreprocessorEnvironmentVariables());
		
					pd.setBuildLocation(buildLocation);
					pd.setResourceLocation(usrPPResourceLocation);
						
					vUsrPreproc.add(pd);
					
					// Each group overwrites cd's resource location with its output file, so the
					// last group's output is the one left in the compile description.
					cd.setResourceLocation(userPPOutputFileName);

				}
					
				// Preprocessors run in the order the build utility returned them, and only after
				// all of their descriptions have been built.
				for (int i=0; i<vUsrPreproc.size(); i++){
					
					UserPreprocessorBuild.getInstance().userPreprocSetup(vUsrPreproc.elementAt(i));
					
				}				
			}				
		}
	
	
}
