// Stand-in for the compilers, used by the JES stand-in and by Compile: COBOL goes to GnuCOBOL, C to
// gcc and C++ to g++; PLI and ASM have no compiler here and give feedback with no messages. The
// feedback format is described in stubs/README.md.
package com.ibm.ftt.core.impl.compilers;

import com.ibm.ftt.local.builddescriptors.descriptions.CompileDescription;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Compiler {
	private static final Map<String, String> COMPILERS = Map.of("COBOL", "cobc", "C", "gcc", "CPP", "g++"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	private static final Pattern MESSAGE = Pattern.compile("^(.+?):(\\d+):(?:\\d+:)? (fatal error|error|warning): (.*)$"); //$NON-NLS-1$
	private static final Pattern LINE_MARK = Pattern.compile("^#(?:line)?\\s*\\d+\\s+\"([^\"]+)\".*"); //$NON-NLS-1$

	/** The folder of the compiler for the description's language, or "" when it has none. */
	public static String getCompilerFrontEndLocation(CompileDescription cd) {
		File compiler = findCompiler(cd.getLang(), System.getenv("PATH")); //$NON-NLS-1$
		return compiler == null ? "" : compiler.getParent(); //$NON-NLS-1$
	}

	private static File findCompiler(String language, String path) {
		String command = language == null ? null : COMPILERS.get(language.toUpperCase());
		if (command != null && path != null)
			for (String folder : path.split(File.pathSeparator)) {
				File compiler = new File(folder, command);
				if (compiler.canExecute())
					return compiler;
			}
		return null;
	}

	/** The data set style name of a file: its folder's name and its own name, DSN(MEMBER). */
	private static String memberName(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return file.getAbsoluteFile().getParentFile().getName() + "(" + (dot > 0 ? name.substring(0, dot) : name) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks the syntax of the source with the copy libraries as include folders and returns the
	 * feedback document. The environment, "NAME=value" entries, replaces this process's when given.
	 */
	public static String compile(String language, File source, List<File> copyLibraries, String[] environment) throws IOException {
		try {
			Document feedback = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = feedback.createElement("feedback"); //$NON-NLS-1$
			feedback.appendChild(root);
			root.setAttribute("source", memberName(source)); //$NON-NLS-1$
			int returnCode = 0;
			String path = System.getenv("PATH"); //$NON-NLS-1$
			if (environment != null)
				for (String variable : environment)
					if (variable.startsWith("PATH=")) //$NON-NLS-1$
						path = variable.substring(5);
			File compiler = findCompiler(language, path);
			if (compiler != null) {
				List<String> command = new ArrayList<String>(List.of(compiler.getPath()));
				for (File library : copyLibraries)
					command.addAll(List.of("-I", library.getAbsolutePath())); //$NON-NLS-1$
				command.add(source.getAbsolutePath());
				command.add("-E"); //$NON-NLS-1$
				Set<String> copies = new LinkedHashSet<String>();
				for (String line : run(command, environment)) {
					Matcher mark = LINE_MARK.matcher(line);
					if (mark.matches() && copyLibraries.contains(new File(mark.group(1)).getAbsoluteFile().getParentFile()))
						copies.add(memberName(new File(mark.group(1))));
				}
				for (String copy : copies) {
					Element element = feedback.createElement("copy"); //$NON-NLS-1$
					element.setAttribute("dsn", copy.substring(0, copy.indexOf('('))); //$NON-NLS-1$
					element.setAttribute("member", copy.substring(copy.indexOf('(') + 1, copy.length() - 1)); //$NON-NLS-1$
					root.appendChild(element);
				}
				command.set(command.size() - 1, "-fsyntax-only"); //$NON-NLS-1$
				for (String line : run(command, environment)) {
					Matcher message = MESSAGE.matcher(line);
					if (message.matches()) {
						int severity = message.group(3).equals("warning") ? 4 : message.group(3).equals("error") ? 8 : 12; //$NON-NLS-1$ //$NON-NLS-2$
						Element element = feedback.createElement("message"); //$NON-NLS-1$
						element.setAttribute("file", memberName(new File(message.group(1)))); //$NON-NLS-1$
						element.setAttribute("line", message.group(2)); //$NON-NLS-1$
						element.setAttribute("severity", Integer.toString(severity)); //$NON-NLS-1$
						element.setTextContent(message.group(4));
						root.appendChild(element);
						returnCode = Math.max(returnCode, severity);
					}
				}
			}
			root.setAttribute("rc", Integer.toString(returnCode)); //$NON-NLS-1$
			StringWriter text = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(feedback), new StreamResult(text));
			return text.toString();
		} catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
			throw new IOException(e);
		}
	}

	/** Runs the command to its end and returns the lines it printed, standard error included. */
	private static List<String> run(List<String> command, String[] environment) throws IOException {
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		if (environment != null) {
			builder.environment().clear();
			for (String variable : environment)
				if (variable.indexOf('=') > 0)
					builder.environment().put(variable.substring(0, variable.indexOf('=')), variable.substring(variable.indexOf('=') + 1));
		}
		Process process = builder.start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			process.waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return output.lines().toList();
	}
}
