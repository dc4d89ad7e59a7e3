// Stand-in for the local compile: checks the description's source with the compiler stand-in, in
// the description's environment, and writes the feedback into its build location.
package com.ibm.ftt.core.impl.compilers;

import com.ibm.ftt.local.builddescriptors.descriptions.CompileDescription;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IResource;

public class Compile {
	private static final Compile INSTANCE = new Compile();

	public static Compile getInstance() {
		return INSTANCE;
	}

	/** The feedback file of the resource in the build location. */
	public static File feedbackFile(String buildLocation, IResource resource) {
		return new File(buildLocation, resource.getName() + ".xml"); //$NON-NLS-1$
	}

	public void compileSetup(CompileDescription cd) {
		File source = new File(cd.getResourceLocation());
		if (!source.isAbsolute())
			source = new File(cd.getBuildLocation(), cd.getResourceLocation());
		List<String> environment = new ArrayList<String>(List.of(cd.getSystemEnvironmentVariables()));
		environment.addAll(cd.getEnvironmentVariablesNames());
		try {
			String feedback = Compiler.compile(cd.getLang(), source, List.of(), environment.toArray(new String[0]));
			Files.writeString(feedbackFile(cd.getBuildLocation(), cd.getResourceToCompile()).toPath(), feedback, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("The compile failed: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}
}
