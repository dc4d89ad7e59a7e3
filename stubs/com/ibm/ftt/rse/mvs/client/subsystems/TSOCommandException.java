// Stand-in for a failed TSO command.
package com.ibm.ftt.rse.mvs.client.subsystems;

public class TSOCommandException extends Exception {
	private static final long serialVersionUID = 1L;

	public TSOCommandException(String message, Throwable cause) {
		super(message, cause);
	}
}
