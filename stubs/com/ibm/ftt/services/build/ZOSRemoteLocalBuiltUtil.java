// Stand-in for the remote build settings: editing with control codes is not part of this stand-in.
package com.ibm.ftt.services.build;

public class ZOSRemoteLocalBuiltUtil {
	public static boolean isEditingFilesWithControlCodesEnabled() {
		return false;
	}
}
