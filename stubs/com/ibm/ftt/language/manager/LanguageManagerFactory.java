// Stand-in for the workbench's language manager: the file extension gives the language.
package com.ibm.ftt.language.manager;

import com.ibm.ftt.core.language.manager.ILanguage;
import com.ibm.ftt.core.language.manager.ILanguageManager;
import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;

import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;

public class LanguageManagerFactory implements ILanguageManager {
	private static final LanguageManagerFactory SINGLETON = new LanguageManagerFactory();
	private static final Map<String, String> LANGUAGES = Map.of("cbl", "COBOL", "cob", "COBOL", "pli", "PLI", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"asm", "ASM", "c", "C", "cpp", "CPP"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	public static LanguageManagerFactory getSingleton() {
		return SINGLETON;
	}

	/** The language of the member, or null when its extension names none. */
	public ILanguage getLanguage(IZOSDataSetMember member) {
		String name = getExtensionLanguage(Adapters.adapt(member, IResource.class));
		return name == null ? null : new Language(name);
	}

	/** The language name of the file's extension, or null when it names none. */
	public String getExtensionLanguage(IResource resource) {
		String extension = resource.getFileExtension();
		return extension == null ? null : LANGUAGES.get(extension.toLowerCase());
	}
}
