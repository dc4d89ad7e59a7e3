// Stand-in for the workbench's language manager interface.
package com.ibm.ftt.core.language.manager;

import com.ibm.ftt.resources.zos.zosphysical.IZOSDataSetMember;

import org.eclipse.core.resources.IResource;

public interface ILanguageManager {
	ILanguage getLanguage(IZOSDataSetMember member);
	String getExtensionLanguage(IResource resource);
}
