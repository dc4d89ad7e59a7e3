/*
 * Drives the plug-in's services from a command line or from tests. main starts an embedded OSGi
 * framework through Atomos, hands the arguments to run, prints what run returns and exits with
 * status 0 or 1. run checks the argument count for the command. The two local commands then work
 * on files or folders directly. Every other command opens its host folder as a workspace project,
 * finds it as a system image and, except submit, looks up the named member before generating JCL,
 * checking syntax, listing dependencies, posting error feedback or fetching a member. All calls
 * share the framework field, so start must run before run, and every project lives in the one
 * workspace that start creates.
 */
package workbench;

import com.ibm.ftt.common.team.integration.IResourcePropertiesInput;
import com.ibm.ftt.common.team.integration.ResourcePropertiesManager;
import com.ibm.ftt.resources.core.impl.CacheManager;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.IZOSSystemImage;
import com.ibm.ftt.services.errorfeedback.ZOSErrorParsingUtility;
import com.ibm.ftt.services.impl.JCLGenerationService;
import com.ibm.ftt.services.impl.ServicesUtil;
import com.ibm.ftt.services.impl.editorfunctions.DefaultGetDependentMember;
import com.ibm.ftt.services.impl.errorfeedback.RemoteErrorFeedbackImpl;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultGetDependencies;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultLocalSyntaxChecker;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultRemoteSyntaxChecker;
import com.ibm.ftt.services.impl.syntaxcheck.DefaultSyntaxCheckProperties;
import com.ibm.ftt.services.syntaxcheck.ILocalCompileOptions;
import com.ibm.ftt.services.syntaxcheck.ISyntaxCheckProperties;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Vector;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * The example that plays the workbench's part: it starts the platform in this process, opens the
 * stand-in z/OS system on a folder, and runs one job of the plug-in per command.
 */
public class Workbench {
	/**
	 * Thrown as the exception message when the command is unknown or has too few arguments; the
	 * argument count on each line matches the table in run.
	 */
	private static final String USAGE = String.join("\n", //$NON-NLS-1$
			"usage: workbench jcl <host folder> <DSN(MEMBER)>", //$NON-NLS-1$
			"       workbench check <host folder> <DSN(MEMBER)>", //$NON-NLS-1$
			"       workbench submit <host folder> <JCL file>", //$NON-NLS-1$
			"       workbench deps <host folder> <DSN(MEMBER)>", //$NON-NLS-1$
			"       workbench feedback <host folder> <DSN(MEMBER)> <XML data set>...", //$NON-NLS-1$
			"       workbench member <host folder> <DSN(MEMBER)> <NAME>", //$NON-NLS-1$
			"       workbench local <file>", //$NON-NLS-1$
			"       workbench localmember <NAME> <extension> <folder>..."); //$NON-NLS-1$
	/**
	 * Set once by start and stopped by main; start uses its null value to tell whether the
	 * platform is already up.
	 */
	private static Framework framework;

	/**
	 * Both catch blocks swallow the exception, so the framework is always stopped before the JVM
	 * exits, with status 1 after any exception and 0 otherwise.
	 */
	public static void main(String[] args) throws Exception {
		start();
		int status = 0;
		try {
			System.out.print(run(args));
		} catch (OperationFailedException | IllegalArgumentException e) {
			// The job id alone tells the user nothing: say how the job ended.
			int code = e instanceof OperationFailedException ? ((OperationFailedException) e).getStatus().getCode() : 0;
			// Only an OperationFailedException carries a status code; an IllegalArgumentException
			// gets code 0 and prints its message unchanged, such as the usage text. Codes
			// 0x60000000 and 0x80000000 wrap the message in the JCL error and abend sentences.
			System.out.println(code == 0x60000000 ? "Job " + e.getMessage() + " ended with a JCL error" //$NON-NLS-1$ //$NON-NLS-2$
					: code == 0x80000000 ? "Job " + e.getMessage() + " ended with an abend" : e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			status = 1;
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		}
		framework.stop();
		System.exit(status);
	}

	/** Starts the platform once, on a new workspace. */
	public static synchronized void start() throws Exception {
		// This null check and the synchronized modifier together make test classes that share one
		// JVM start the platform only once; later calls keep the first workspace.
		if (framework != null)
			return;
		// The workspace may not lie inside a folder that a command opens: ./workbench keeps it in target/.
		Path area = Files.createTempDirectory(Path.of(System.getProperty("workbench.area", System.getProperty("java.io.tmpdir"))), "workbench"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The instance area becomes the workspace and the configuration area holds the framework's
		// own state, both inside that directory.
		framework = Atomos.newAtomos().newFramework(Map.of(
				"osgi.instance.area", area.resolve("workspace").toUri().toString(), //$NON-NLS-1$ //$NON-NLS-2$
				"osgi.configuration.area", area.resolve("configuration").toUri().toString())); //$NON-NLS-1$ //$NON-NLS-2$
		framework.start();
		// core.resources may start before the content-type service exists: start it again.
		for (Bundle bundle : framework.getBundleContext().getBundles())
			if ("org.eclipse.core.resources".equals(bundle.getSymbolicName())) //$NON-NLS-1$
				bundle.start();
	}

	/** Runs one command and returns what it prints. */
	public static String run(String... args) throws Exception {
		// With no arguments the command is empty, which the table below maps to MAX_VALUE, so the
		// length check fails and the usage text is thrown.
		String command = args.length > 0 ? args[0] : ""; //$NON-NLS-1$
		// Minimum argument counts with the command included, e.g. feedback needs 4: command,
		// folder, member and at least one XML data set. An unknown command gets MAX_VALUE and
		// fails the check below.
		int needed = Map.of("jcl", 3, "check", 3, "submit", 3, "deps", 3, "feedback", 4, "member", 4, "local", 2, "localmember", 4) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				.getOrDefault(command, Integer.MAX_VALUE);
		if (args.length < needed)
			throw new IllegalArgumentException(USAGE);
		ServicesUtil servicesUtil = new ServicesUtil();
		NullProgressMonitor monitor = new NullProgressMonitor();
		// Both local commands return before openSystem, because their second argument is not a
		// host folder.
		if (command.equals("local")) { //$NON-NLS-1$
			IFile file = openLocal(new File(args[1]));
			// The checker gets options built from this process's environment and the file's
			// resource properties, and its results are read back as the file's problem markers.
			new DefaultLocalSyntaxChecker().invokeSyntaxCheckOperation(file, localCompileOptions(file), monitor, null);
			return markers(file);
		}
		if (command.equals("localmember")) { //$NON-NLS-1$
			// Every argument after the extension is made absolute and kept in the order given, so
			// the search path follows the command line; the lambda below hands this array over.
			org.eclipse.core.runtime.IPath[] folders = Arrays.stream(args, 3, args.length)
					.map(folder -> org.eclipse.core.runtime.Path.fromOSString(new File(folder).getAbsolutePath()))
					.toArray(org.eclipse.core.runtime.IPath[]::new);
			return text(new DefaultGetDependentMember().getLocalDependentMember(args[1], args[2], () -> folders), args[1]);
		}
		// openSystem throws IllegalArgumentException when the path is not a directory.
		IZOSSystemImage system = openSystem(new File(args[1]));
		if (command.equals("submit")) { //$NON-NLS-1$
			IFile jcl = openLocal(new File(args[2]));
			// Tags the JCL file with the system's name before submission.
			jcl.setPersistentProperty(ServicesUtil.ZOS_CONNECTION_QNAME, system.getName());
			String jobId = servicesUtil.submitGeneratedJCL(jcl);
			ZOSErrorParsingUtility parsingUtility = new ZOSErrorParsingUtility();
			// A false result means no completion status was found, which is reported as an unknown
			// job rather than thrown.
			if (!parsingUtility.checkJobCompletionStatus(jobId, system, null, monitor))
				return "Job " + jobId + " is unknown\n"; //$NON-NLS-1$ //$NON-NLS-2$
			// A JCL error takes precedence over the reported status; any other status is printed
			// as it is.
			return "Job " + jobId + " ended: " + (parsingUtility.didJobEndWithJCLError() ? "JCL error" : parsingUtility.getJobStatus()) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		// findMember takes the DSN(MEMBER) form, e.g. USER.COBOL(PROG1); the cast assumes that
		// whatever it finds is a data set member.
		IZOSDataSetMember member = (IZOSDataSetMember) system.getRoot().findMember(args[2]);
		if (member == null)
			throw new IllegalArgumentException("No member " + args[2] + " on " + system.getName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The jcl case casts these properties to DefaultSyntaxCheckProperties, so it depends on
		// populatePropertiesObject returning that class.
		ISyntaxCheckProperties properties = servicesUtil.populatePropertiesObject(member);
		// The markers that check and feedback print are read from this workspace file.
		IFile memberFile = Adapters.adapt(member, IFile.class);
		switch (command) {
		case "jcl": //$NON-NLS-1$
			JCLGenerationService service = new JCLGenerationService((DefaultSyntaxCheckProperties) properties);
			// The calls follow the order of the generated statements: job card, SET statement,
			// compile step, then the additional JCL.
			service.openJCLFile(member);
			service.writeJCLJobCard();
			service.writeSetString(member);
			service.writeCompileStep(member);
			service.writeAdditionalJCL();
			service.closeJCLFile();
			// Reads the generated JCL from the cache project, where the file is named after the
			// member without its extension, e.g. PROG1 for USER.COBOL(PROG1).
			return Files.readString(CacheManager.getProject().getLocation().append(member.getNameWithoutExtension()).toFile().toPath());
		case "check": //$NON-NLS-1$
			new DefaultRemoteSyntaxChecker().invokeSyntaxCheckOperation(member, properties, null, null, monitor);
			StringBuilder left = new StringBuilder(markers(memberFile));
			// After the markers, this lists every data set in the member's project whose name
			// starts with the feedback qualifier and a dot, e.g. USER.ERRFDBK.PROG1.T0000001 for
			// qualifier USER.ERRFDBK, so any feedback data set still there after the check shows
			// in the output.
			for (IResource dataSet : memberFile.getProject().members())
				if (dataSet.getName().startsWith(properties.getErrorFeedbackQualifier() + ".")) //$NON-NLS-1$
					left.append("Error feedback data set left: ").append(dataSet.getName()).append('\n'); //$NON-NLS-1$
			return left.toString();
		case "deps": //$NON-NLS-1$
			Vector<?> dependencies = new DefaultGetDependencies().getDependencies(member, properties, monitor);
			StringBuilder printed = new StringBuilder();
			// Each dependency prints through its toString, one per line; an empty vector gives the
			// No dependencies text instead.
			for (Object dependency : dependencies)
				printed.append(dependency).append('\n');
			return printed.length() == 0 ? "No dependencies\n" : printed.toString(); //$NON-NLS-1$
		case "feedback": //$NON-NLS-1$
			// A single XML data set goes through the method that takes one name; two or more are
			// passed as a vector in argument order.
			if (args.length == 4)
				new RemoteErrorFeedbackImpl().performErrorfeedback(member, args[3], monitor, true);
			else
				new RemoteErrorFeedbackImpl().performErrorFeedback(member, new Vector<String>(Arrays.asList(args).subList(3, args.length)), monitor, true);
			return markers(memberFile);
		case "member": //$NON-NLS-1$
			// The name is looked up in the member's syslib; text turns a null stream into a
			// not-found message.
			return text(new DefaultGetDependentMember().getRemoteDependentMember(args[3], properties.getSyslib()), args[3]);
		default:
			throw new IllegalArgumentException(USAGE);
		}
	}

	/** The stand-in system on the folder: a workspace project named after the folder. */
	static IZOSSystemImage openSystem(File folder) throws CoreException {
		// Both steps use the absolute file, so a relative path such as . still gives the folder's
		// real name, which is also the system name looked up.
		open(folder.getAbsoluteFile());
		return PBResourceMvsUtils.findSystem(folder.getAbsoluteFile().getName());
	}

	/** The file, in a workspace project on its folder. */
	static IFile openLocal(File file) throws CoreException {
		// Fails before any project is made when the path is not a regular file; two files in one
		// folder share a project, since the project is the parent folder.
		if (!file.isFile())
			throw new IllegalArgumentException("No file " + file); //$NON-NLS-1$
		return open(file.getAbsoluteFile().getParentFile()).getFile(file.getName());
	}

	/**
	 * Creates the project only when the workspace lacks one of that name, with its location set to
	 * the folder itself. The project is opened and refreshed to full depth on every call, so files
	 * written on disk after the first call are seen.
	 */
	private static IProject open(File folder) throws CoreException {
		if (!folder.isDirectory())
			throw new IllegalArgumentException("No folder " + folder); //$NON-NLS-1$
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(folder.getName());
		if (!project.exists()) {
			IProjectDescription description = workspace.newProjectDescription(folder.getName());
			description.setLocation(org.eclipse.core.runtime.Path.fromOSString(folder.getPath()));
			project.create(description, null);
		}
		project.open(null);
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}

	/** What the workbench hands the local syntax check: this process's environment and the file's settings. */
	private static ILocalCompileOptions localCompileOptions(IFile file) {
		IResourcePropertiesInput settings = ResourcePropertiesManager.INSTANCE.getResourcePropertiesInput(file);
		// The environment is copied once, as KEY=VALUE entries, into a one-element array so that
		// the anonymous class can replace it through setSystemEnvironmentVariables.
		String[][] system = { System.getenv().entrySet().stream().map(entry -> entry.getKey() + "=" + entry.getValue()).toArray(String[]::new) }; //$NON-NLS-1$
		return new ILocalCompileOptions() {
			public String[] getSystemEnvironmentVariables() {
				return system[0];
			}

			public void setSystemEnvironmentVariables(String[] variables) {
				system[0] = variables;
			}

			public String getCompileOptions() {
				// These getters read the file's resource properties on each call, so they return
				// null when a property is unset.
				return settings.getProperty("LOCAL.COMPILE.OPTIONS"); //$NON-NLS-1$
			}

			public String getCICSTranslatorOptions() {
				return settings.getProperty("LOCAL.CICS.OPTIONS"); //$NON-NLS-1$
			}

			public String[] getUserEnvironmentVariables() {
				String variables = settings.getProperty("LOCAL.ENVVARS"); //$NON-NLS-1$
				// An unset property gives no variables; otherwise the value splits on semicolons,
				// e.g. GROUP=1;MODE=TEST gives two entries.
				return variables == null ? new String[0] : variables.split(";"); //$NON-NLS-1$
			}
		};
	}

	/** The problem markers on the file, by line. */
	static String markers(IFile file) throws CoreException {
		StringBuilder printed = new StringBuilder();
		// DEPTH_ZERO with subtypes included takes every kind of problem marker on the file itself
		// and none on other resources.
		IMarker[] markers = file.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ZERO);
		// Markers without a line sort as 0 and come first; Arrays.sort on objects is stable, so
		// markers on the same line keep the order findMarkers returned.
		Arrays.sort(markers, Comparator.comparingInt(marker -> marker.getAttribute(IMarker.LINE_NUMBER, 0)));
		for (IMarker marker : markers) {
			int severity = marker.getAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			int line = marker.getAttribute(IMarker.LINE_NUMBER, 0);
			// The line part is left out when the line is 0 or less, e.g. prog1.cbl: error: text;
			// any severity other than error or warning prints as info.
			printed.append(String.format("%s%s: %s: %s%n", file.getName(), line > 0 ? ":" + line : "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					severity == IMarker.SEVERITY_ERROR ? "error" : severity == IMarker.SEVERITY_WARNING ? "warning" : "info", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					marker.getAttribute(IMarker.MESSAGE, ""))); //$NON-NLS-1$
		}
		return printed.length() == 0 ? "No problems on " + file.getName() + "\n" : printed.toString(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The try block closes the stream once it has been read, and the bytes are decoded as UTF-8.
	 */
	private static String text(InputStream member, String name) throws java.io.IOException {
		if (member == null)
			return "No member " + name + " found\n"; //$NON-NLS-1$ //$NON-NLS-2$
		try (InputStream in = member) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
