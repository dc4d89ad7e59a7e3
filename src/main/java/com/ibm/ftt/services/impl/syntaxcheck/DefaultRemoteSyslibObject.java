/*
 * Holds the remote SYSLIB identifiers for a syntax check as a ZOSResourceIdentifier array, which
 * can be set from either the concrete type or the interface type.
 */
package com.ibm.ftt.services.impl.syntaxcheck;

import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyslibObject;

public class DefaultRemoteSyslibObject implements IRemoteSyslibObject {
	public static final String COPY_RIGHT = "" + //$NON-NLS-1$
		"  Licensed Materials - Property of Contoso, 5724-T07, Copyright" +  //$NON-NLS-1$
		" Contoso Ltd. 2007 All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted " + //$NON-NLS-1$
		"by GSA ADP Schedule Contract with Contoso Ltd."; //$NON-NLS-1$
	/**
	 * Null until a setter runs, so getRemoteSyslib can return null.
	 */
	private ZOSResourceIdentifier _fIdentifiers[] = null;

	@Override
	public ZOSResourceIdentifier[] getRemoteSyslib() {
		return _fIdentifiers;
	}

	/**
	 * @param remoteSyslib the remoteSyslib to set
	 */
	public void setRemoteSyslib(ZOSResourceIdentifier[] remoteSyslib) {
		_fIdentifiers = remoteSyslib;
	}

	/**
	 * Copies into a new array, casting each element to ZOSResourceIdentifier. An element of
	 * another IZOSResourceIdentifier type throws ClassCastException, and a null array throws
	 * NullPointerException. The other overload stores the caller's array itself.
	 */
	public void setRemoteSyslib(IZOSResourceIdentifier[] remoteSyslib) {
		_fIdentifiers = new ZOSResourceIdentifier[remoteSyslib.length];
		for (int i=0; i<remoteSyslib.length; i++)
			_fIdentifiers[i] = (ZOSResourceIdentifier)remoteSyslib[i];
	}

}
