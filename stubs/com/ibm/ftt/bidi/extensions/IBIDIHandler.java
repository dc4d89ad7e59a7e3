// Stand-in for the bidirectional text handler.
package com.ibm.ftt.bidi.extensions;

public interface IBIDIHandler {
	boolean isBidiEnabled();
}
