// Stand-in for the workbench's "open the member a COPY names" interface.
package com.ibm.ftt.services.editorfunctions;

import com.ibm.ftt.services.syntaxcheck.ILocalSyslibObject;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyslibObject;

import java.io.InputStream;

public interface IGetDependentMember {
	InputStream getLocalDependentMember(String memberToGet, String fileExtension, ILocalSyslibObject syslibObject);
	InputStream getRemoteDependentMember(String memberToGet, IRemoteSyslibObject syslibObject);
}
