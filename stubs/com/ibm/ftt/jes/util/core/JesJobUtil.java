// Stand-in for JES on a stand-in system: a submitted job runs at once. Every data set a DD names
// must exist, else the job ends with a JCL error; a missing SYSIN member abends it; otherwise the
// compiler stand-in checks the SYSIN member with the SYSLIB data sets as copy libraries and writes
// its feedback into the last SYSXMLSD data set, or SYSEVENT member or path, of the job.
package com.ibm.ftt.jes.util.core;

import com.ibm.ftt.core.impl.compilers.Compiler;
import com.ibm.ftt.language.manager.LanguageManagerFactory;
import com.ibm.ftt.resources.core.physical.IOSImage;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.IZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSSystemImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;

public class JesJobUtil {
	/** How each job ended: "CC nnnn", "JCL ERROR", "ABEND Sxxx" or "CANCELED", by job id. */
	private static final Map<String, String> ENDED = new HashMap<String, String>();
	private static final Pattern DD = Pattern.compile("(\\S*)\\s+DD\\s+(.*)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern DSN = Pattern.compile("(?:^|,)DSN=([^,()&]+)(?:\\(([^)]*)\\))?", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private static final Pattern PATH = Pattern.compile("(?:^|,)PATH='([^']*)'", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
	private final ZOSSystemImage system;

	public JesJobUtil(IOSImage system) {
		this.system = (ZOSSystemImage) system;
	}

	public static synchronized String getJobStatus(String jobId) {
		return ENDED.get(jobId);
	}

	public static synchronized void cancel(String jobId) {
		ENDED.put(jobId, "CANCELED"); //$NON-NLS-1$
	}

	/** Runs the job and returns its id. */
	public String submit(File jcl) throws Exception {
		String status = run(Files.readAllLines(jcl.toPath()));
		synchronized (JesJobUtil.class) {
			String jobId = String.format("JOB%05d", ENDED.size() + 1); //$NON-NLS-1$
			ENDED.put(jobId, status);
			return jobId;
		}
	}

	private String run(List<String> jcl) throws Exception {
		// Join each statement's continuation lines, then keep the DD statements: {ddname, operands}.
		List<String[]> dds = new ArrayList<String[]>();
		String statement = null;
		for (String line : jcl) {
			if (!line.startsWith("//") || line.startsWith("//*")) //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			statement = statement == null ? line.substring(2) : statement + line.substring(2).trim();
			if (statement.trim().endsWith(",")) //$NON-NLS-1$
				continue;
			Matcher dd = DD.matcher(statement);
			if (dd.matches()) {
				String name = dd.group(1).substring(dd.group(1).lastIndexOf('.') + 1).toUpperCase();
				dds.add(new String[] { name.isEmpty() && !dds.isEmpty() ? dds.get(dds.size() - 1)[0] : name, dd.group(2).trim() });
			}
			statement = null;
		}
		system.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		IZOSResource source = null;
		boolean sourceMissing = false;
		List<File> copyLibraries = new ArrayList<File>();
		String feedback = null;
		for (String[] dd : dds) {
			Matcher dsn = DSN.matcher(dd[1]);
			Matcher path = PATH.matcher(dd[1]);
			String name = null;
			if (dsn.find()) {
				name = dsn.group(1).trim() + (dsn.group(2) == null ? "" : "(" + dsn.group(2) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				IZOSResource dataSet = system.findMember(dsn.group(1).trim());
				if (dataSet == null)
					return "JCL ERROR"; //$NON-NLS-1$
				if (dd[0].equals("SYSLIB")) //$NON-NLS-1$
					copyLibraries.add(Adapters.adapt(dataSet, IResource.class).getLocation().toFile());
			}
			if (dd[0].equals("SYSIN") && name != null) //$NON-NLS-1$
				sourceMissing = (source = system.findMember(name)) == null;
			if ((dd[0].equals("SYSXMLSD") || dd[0].equals("SYSEVENT")) && (name != null || path.find())) //$NON-NLS-1$ //$NON-NLS-2$
				feedback = name != null ? name : "/" + path.group(1); //$NON-NLS-1$
		}
		if (sourceMissing)
			return "ABEND S806"; //$NON-NLS-1$
		if (source == null)
			return "CC 0000"; //$NON-NLS-1$
		IFile sourceFile = Adapters.adapt(source, IFile.class);
		String result = Compiler.compile(LanguageManagerFactory.getSingleton().getExtensionLanguage(sourceFile),
				sourceFile.getLocation().toFile(), copyLibraries, null);
		if (feedback != null)
			write(feedback, source, result);
		Matcher returnCode = Pattern.compile("rc=\"(\\d+)\"").matcher(result); //$NON-NLS-1$
		return String.format("CC %04d", returnCode.find() ? Integer.parseInt(returnCode.group(1)) : 0); //$NON-NLS-1$
	}

	/** Writes the feedback into the data set, the member (created when new) or the path's MEMBER.err. */
	private void write(String target, IZOSResource source, String feedback) throws CoreException {
		IFile file;
		if (target.startsWith("/")) { //$NON-NLS-1$
			IFolder folder = system.getProject().getFolder(target.replaceFirst("^/+", "")); //$NON-NLS-1$ //$NON-NLS-2$
			folder.getLocation().toFile().mkdirs();
			system.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			file = folder.getFile(((IZOSDataSetMember) source).getNameWithoutExtension() + ".err"); //$NON-NLS-1$
		} else if (system.findMember(target) != null) {
			file = Adapters.adapt(system.findMember(target), IFile.class);
		} else {
			IFolder dataSet = Adapters.adapt(system.findMember(target.substring(0, target.indexOf('('))), IFolder.class);
			file = dataSet.getFile(target.substring(target.indexOf('(') + 1, target.length() - 1));
		}
		ByteArrayInputStream contents = new ByteArrayInputStream(feedback.getBytes(StandardCharsets.UTF_8));
		if (file.exists())
			file.setContents(contents, true, false, null);
		else
			file.create(contents, true, null);
	}
}
