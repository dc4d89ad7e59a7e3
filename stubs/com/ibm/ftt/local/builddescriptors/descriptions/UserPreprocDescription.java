// Stand-in for the description of a user preprocessor run: holds what is set.
package com.ibm.ftt.local.builddescriptors.descriptions;

import java.util.Vector;

import org.eclipse.core.resources.IResource;

public class UserPreprocDescription {
	private String preprocessorLocation;
	private String preprocessorArguments;
	private String supportsErrorFeedback;
	private String errorFeedbackXMLFileName;
	private String preprocessorOutputFile;
	private IResource resourceToPreprocess;
	private String[] systemEnvironmentVariables;
	private Vector environmentVariables;
	private String buildLocation;
	private String resourceLocation;

	public String getPreprocessorLocation() {
		return preprocessorLocation;
	}

	public void setPreprocessorLocation(String location) {
		preprocessorLocation = location;
	}

	public String getPreprocessorArguments() {
		return preprocessorArguments;
	}

	public void setPreprocessorArguments(String arguments) {
		preprocessorArguments = arguments;
	}

	public void setSupportsErrorFeedback(String supportsErrorFeedback) {
		this.supportsErrorFeedback = supportsErrorFeedback;
	}

	public void setErrorFeedbackXMLFileName(String name) {
		errorFeedbackXMLFileName = name;
	}

	public void setPreprocessorOutputFile(String outputFile) {
		preprocessorOutputFile = outputFile;
	}

	public void setResourceToPreprocess(IResource resource) {
		resourceToPreprocess = resource;
	}

	public String[] getSystemEnvironmentVariables() {
		return systemEnvironmentVariables;
	}

	public void setSystemEnvironmentVariables(String[] variables) {
		systemEnvironmentVariables = variables;
	}

	public Vector getEnvironmentVariables() {
		return environmentVariables;
	}

	public void setEnvironmentVariables(Vector variables) {
		environmentVariables = variables;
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
}
