// Stand-in for the property group manager: a resource's settings are the java.util.Properties file
// resource.properties at the root of the resource's workspace project.
package com.ibm.ftt.common.team.integration;

import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;

public enum ResourcePropertiesManager {
	INSTANCE;

	public IResourcePropertiesInput getResourcePropertiesInput(Object resource) {
		Properties properties = new Properties();
		IResource workspaceResource = Adapters.adapt(resource, IResource.class);
		IFile file = workspaceResource == null ? null : workspaceResource.getProject().getFile("resource.properties"); //$NON-NLS-1$
		if (file != null && file.getLocation().toFile().isFile()) {
			try (InputStream in = new java.io.FileInputStream(file.getLocation().toFile())) {
				properties.load(in);
			} catch (java.io.IOException e) {
				throw new IllegalStateException("Cannot read " + file.getLocation(), e); //$NON-NLS-1$
			}
		}
		return properties::getProperty;
	}
}
