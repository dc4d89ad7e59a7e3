// Stand-in for the local build utility: languages, preprocessor groups, and the feedback that
// Compile leaves in the build output folder.
package com.ibm.ftt.services.core;

import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.core.impl.compilers.Compile;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.services.build.PreprocessorGroupOfProperties;
import com.ibm.ftt.services.errorfeedback.ZOSErrorParsingUtility;
import com.ibm.ftt.services.util.IBuildUtil;
import com.ibm.ftt.ui.model.PBWorkspaceFactory;
import com.ibm.ftt.ui.views.navigator.NavigatorResources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

class BuildUtil implements IBuildUtil {
	public boolean isCobolType(IResource resource) {
		return "COBOL".equals(LanguageManagerFactory.getSingleton().getExtensionLanguage(resource)); //$NON-NLS-1$
	}

	public boolean isPliType(IResource resource) {
		return "PLI".equals(LanguageManagerFactory.getSingleton().getExtensionLanguage(resource)); //$NON-NLS-1$
	}

	/** A group for each n = 1, 2, ... while the setting PREPROCESSOR.<n>.NAME exists. */
	public Vector<PreprocessorGroupOfProperties> getUserPreprocOptions(IResource resource) {
		IResourcePropertiesInput settings = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(resource);
		Vector<PreprocessorGroupOfProperties> groups = new Vector<PreprocessorGroupOfProperties>();
		for (int n = 1; settings.getProperty("PREPROCESSOR." + n + ".NAME") != null; n++) //$NON-NLS-1$ //$NON-NLS-2$
			groups.add(new PreprocessorGroupOfProperties(settings, "PREPROCESSOR." + n + ".")); //$NON-NLS-1$ //$NON-NLS-2$
		return groups;
	}

	private static IFolder buildOutputFolder(IResource resource) {
		return PBWorkspaceFactory.getWorkspace().getUtilityFolder(resource.getProject().getName(), NavigatorResources.LocalBuildOutput_folder);
	}

	/** Posts the feedback that Compile wrote for the file as its problem markers. */
	public void processCompileErrors(IResource resource, String markerResolver, IProgressMonitor monitor) {
		File feedback = Compile.feedbackFile(buildOutputFolder(resource).getLocation().toString(), resource);
		try {
			ZOSErrorParsingUtility.postMarkers((IFile) resource, List.of(new FileInputStream(feedback)));
		} catch (IOException | OperationFailedException e) {
			throw new IllegalStateException("The compile errors cannot be read: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}

	public void deleteBuildOutputFolder(IResource resource) {
		try {
			IFolder folder = buildOutputFolder(resource);
			folder.refreshLocal(IResource.DEPTH_INFINITE, null);
			folder.delete(true, null);
		} catch (CoreException e) {
			throw new IllegalStateException("The build output folder cannot be deleted: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
