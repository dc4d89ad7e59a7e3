// Stand-in: a z/OS resource of the stand-in system, kept as a workspace resource of the system's project.
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;

public abstract class ZOSResource extends PlatformObject implements IZOSResource {
	protected final IResource resource;
	protected final ZOSSystemImage system;
	private final String type;

	ZOSResource(IResource resource, ZOSSystemImage system, String type) {
		this.resource = resource;
		this.system = system;
		this.type = type;
	}

	/** The child whose name (without its extension, for a member) is the given one, in any case. */
	static IResource find(IContainer container, String name, boolean member) {
		try {
			for (IResource child : container.members()) {
				String childName = member ? child.getFullPath().removeFileExtension().lastSegment() : child.getName();
				if (childName.equalsIgnoreCase(name))
					return child;
			}
		} catch (CoreException e) {
			// a container that does not exist holds nothing
		}
		return null;
	}

	public String getName() {
		return resource.getName().toUpperCase();
	}

	public IOSImage getSystem() {
		return system;
	}

	public IPath getFullPath() {
		return resource.getFullPath();
	}

	public String getResourceType() {
		return type;
	}

	public boolean isLogical() {
		return false;
	}

	public InputStream getContents() throws OperationFailedException {
		try {
			return ((IFile) resource).getContents(true);
		} catch (CoreException e) {
			throw new OperationFailedException(e.getMessage(), "com.ibm.ftt.resources.zos", -1, e); //$NON-NLS-1$
		}
	}

	/** The workspace resource, for IResource and its subtypes. */
	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter.isInstance(resource) ? adapter.cast(resource) : super.getAdapter(adapter);
	}
}
