// Stand-in for the local user preprocessor run: the program gets its arguments, then the source
// file, and runs in the build location with the description's environment.
package com.ibm.ftt.core.impl.compilers;

import com.ibm.ftt.local.builddescriptors.descriptions.UserPreprocDescription;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserPreprocessorBuild {
	private static final UserPreprocessorBuild INSTANCE = new UserPreprocessorBuild();

	public static UserPreprocessorBuild getInstance() {
		return INSTANCE;
	}

	public void userPreprocSetup(UserPreprocDescription pd) {
		List<String> command = new ArrayList<String>(List.of(pd.getPreprocessorLocation()));
		if (pd.getPreprocessorArguments() != null && !pd.getPreprocessorArguments().isBlank())
			command.addAll(List.of(pd.getPreprocessorArguments().trim().split("\\s+"))); //$NON-NLS-1$
		command.add(pd.getResourceLocation());
		ProcessBuilder builder = new ProcessBuilder(command).directory(new File(pd.getBuildLocation())).inheritIO();
		builder.environment().clear();
		List<Object> environment = new ArrayList<Object>(List.of(pd.getSystemEnvironmentVariables()));
		environment.addAll(pd.getEnvironmentVariables());
		for (Object variable : environment) {
			String entry = variable.toString();
			if (entry.indexOf('=') > 0)
				builder.environment().put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
		}
		try {
			int exitCode = builder.start().waitFor();
			if (exitCode != 0)
				throw new IllegalStateException("The preprocessor " + pd.getPreprocessorLocation() + " ended with " + exitCode); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("The preprocessor " + pd.getPreprocessorLocation() + " cannot run: " + e.getMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
