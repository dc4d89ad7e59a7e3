// Stand-in for the TSO command subsystem of a stand-in system; it knows the command FEKFERRF alone.
package com.ibm.ftt.rse.mvs.client.subsystems;

import java.io.ByteArrayInputStream;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class TSOCmdSubSystem {
	/** A data set name: qualifiers of one to eight characters, each starting with a letter or national. */
	private static final Pattern DATA_SET_NAME = Pattern.compile("[A-Z#$@][A-Z0-9#$@-]{0,7}(\\.[A-Z#$@][A-Z0-9#$@-]{0,7})*"); //$NON-NLS-1$
	private final IProject project;

	public TSOCmdSubSystem(IProject project) {
		this.project = project;
	}

	/**
	 * "FEKFERRF qualifier" allocates a new, empty sequential data set whose name starts with the
	 * qualifier and returns its name, or a text starting with ":ERR:" when no valid name of at
	 * most 44 characters can be made.
	 */
	public String executeTSOCommand(String command, IProgressMonitor monitor) throws TSOCommandException {
		String[] words = command.trim().split("\\s+"); //$NON-NLS-1$
		if (words.length != 2 || !words[0].equalsIgnoreCase("FEKFERRF")) //$NON-NLS-1$
			throw new TSOCommandException("Unknown TSO command: " + command, null); //$NON-NLS-1$
		for (int number = 1; number <= 9999999; number++) {
			String name = String.format("%s.T%07d", words[1].toUpperCase(), number); //$NON-NLS-1$
			if (name.length() > 44 || !DATA_SET_NAME.matcher(name).matches())
				return ":ERR: FEKFERRF cannot allocate a data set under " + words[1]; //$NON-NLS-1$
			IFile dataSet = project.getFile(name);
			if (!dataSet.getLocation().toFile().exists()) {
				try {
					dataSet.create(new ByteArrayInputStream(new byte[0]), true, monitor);
				} catch (CoreException e) {
					throw new TSOCommandException("FEKFERRF failed: " + e.getMessage(), e); //$NON-NLS-1$
				}
				return name;
			}
		}
		return ":ERR: FEKFERRF has no free name under " + words[1]; //$NON-NLS-1$
	}
}
