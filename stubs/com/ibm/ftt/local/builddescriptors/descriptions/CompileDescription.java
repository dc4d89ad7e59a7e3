// Stand-in for the description of a local compile: holds what is set.
package com.ibm.ftt.local.builddescriptors.descriptions;

import java.util.Vector;

import org.eclipse.core.resources.IResource;

public class CompileDescription {
	private String lang;
	private String[] systemEnvironmentVariables;
	private String compileOptions;
	private String preprocessorOptions;
	private Vector<String> environmentVariablesNames;
	private IResource resourceToCompile;
	private String buildLocation;
	private String resourceLocation;
	private boolean useCompilerFrontEnd;

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String[] getSystemEnvironmentVariables() {
		return systemEnvironmentVariables;
	}

	public void setSystemEnvironmentVariables(String[] variables) {
		systemEnvironmentVariables = variables;
	}

	public void setCompileOptions(String compileOptions) {
		this.compileOptions = compileOptions;
	}

	public void setPreprocessorOptions(String preprocessorOptions) {
		this.preprocessorOptions = preprocessorOptions;
	}

	public Vector<String> getEnvironmentVariablesNames() {
		return environmentVariablesNames;
	}

	public void setEnvironmentVariablesNames(Vector<String> names) {
		environmentVariablesNames = names;
	}

	public IResource getResourceToCompile() {
		return resourceToCompile;
	}

	public void setResourceToCompile(IResource resource) {
		resourceToCompile = resource;
	}

	public String getBuildLocation() {
		return buildLocation;
	}

	public void setBuildLocation(String buildLocation) {
		this.buildLocation = buildLocation;
	}

	public String getResourceLocation() {
		return resourceLocation;
	}

	public void setResourceLocation(String resourceLocation) {
		this.resourceLocation = resourceLocation;
	}

	public void setUseCompilerFrontEnd(boolean useCompilerFrontEnd) {
		this.useCompilerFrontEnd = useCompilerFrontEnd;
	}
}
