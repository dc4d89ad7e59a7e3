// Stand-in for the pseudo SOSI caches, which this stand-in lacks: no resource uses one.
package com.ibm.ftt.resources.core.impl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public class CacheManagerPseudoSOSI {
	public static class TypeContainer {
		public void setTypeOffline() {
		}
	}

	public static boolean isUsingPseudoSOSICache(IResource resource) {
		return false;
	}

	public static boolean isUsingOfflinePseudoSOSICache(IResource resource) {
		return false;
	}

	public static void initCacheFolderPath(IResource resource, TypeContainer container) {
	}

	public static IResource findCachedResource(IFile file, TypeContainer container) throws CoreException {
		return file;
	}

	public static IResource findOnlineCachedResource(IFile file) throws CoreException {
		return file;
	}

	public static void setUsingOfflinePseudoSOSICacheProperty(IResource resource) {
	}

	public static void setUsingPseudoSOSICacheProperty(IResource resource) {
	}
}
