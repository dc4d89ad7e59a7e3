// Stand-in for the workbench's build utility interface.
package com.ibm.ftt.services.util;

import com.ibm.ftt.services.build.PreprocessorGroupOfProperties;

import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IBuildUtil {
	boolean isCobolType(IResource resource);
	boolean isPliType(IResource resource);
	Vector<PreprocessorGroupOfProperties> getUserPreprocOptions(IResource resource);
	void processCompileErrors(IResource resource, String markerResolver, IProgressMonitor monitor);
	void deleteBuildOutputFolder(IResource resource);
}
