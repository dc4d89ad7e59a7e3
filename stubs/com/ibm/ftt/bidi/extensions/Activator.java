// Stand-in for the bidirectional text plug-in: BIDI support is not installed here.
package com.ibm.ftt.bidi.extensions;

public class Activator {
	public static IBIDIHandler getBIDIHandler() {
		return null;
	}
}
