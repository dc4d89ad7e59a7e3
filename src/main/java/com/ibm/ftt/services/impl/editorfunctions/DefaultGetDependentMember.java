package com.ibm.ftt.services.impl.editorfunctions;

import com.ibm.ftt.common.logging.LogUtil;
import com.ibm.ftt.resources.core.ResourcesCorePlugin;
import com.ibm.ftt.resources.core.physical.IPhysicalFile;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.core.physical.util.OperationFailedException;
import com.ibm.ftt.resources.zos.zosfactory.IZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.impl.ZOSPhysicalResourceFinder;
import com.ibm.ftt.services.editorfunctions.IGetDependentMember;
import com.ibm.ftt.services.syntaxcheck.ILocalSyslibObject;
import com.ibm.ftt.services.syntaxcheck.IRemoteSyslibObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * 
 * This class will get the contents of a dependent member, either from local syslib locations on the file system
 * or from remote syslib data sets.
 * 
 * 
 */
public class DefaultGetDependentMember implements IGetDependentMember
{
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, " +
		"5724-T07, Copyright IBM Corp. 2009 " +
		"All rights reserved.  US Government Users Restricted Rights - Use, " +
		"duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.";

	public DefaultGetDependentMember()
	{
		super();
	}
	
	/**
	 * 
	 * @param memberToGet the member we want to get
	 * @param fileExtension this is the file extension (eg. .cpy) of the member we want to get.  If empty, then there is no file extension
	 * @param syslibObject the object representing the locations to search for syslib
	 * @return InputStream to read the contents of the memberToGet
	 * 
	 */
	public InputStream getLocalDependentMember(String memberToGet, String fileExtension, ILocalSyslibObject syslibObject)
	{
		// Syslib locations are tried in array order, and the first one holding a regular file with
		// this name wins; null comes back when there are no locations or no match.
		IPath[] localSyslibs = syslibObject.getLocalSyslib();
		if (localSyslibs != null)
		{
			for (int i=0; i < localSyslibs.length; i++)
			{
				IPath library = localSyslibs[i];
				// When the member or the extension is null, nothing is appended and the syslib
				// path itself is tested as the file.
				if ((memberToGet != null) && (fileExtension != null) )
				{
					if (fileExtension.equals(""))
					{
						library = library.append(memberToGet);
					}
					else
					{
						// The extension is joined without a separator, so library /u/copy, member
						// ABC and extension .cpy give /u/copy/ABC.cpy.
						library = library.append(memberToGet + fileExtension);
					}
				}
				File file = new File(library.toString());
				if (file.exists())
				{
					if (file.isFile()) // will only return InputStream if this is a valid file (not directory)
					{
						try
						{
							// The caller owns this stream and must close it.
							return new FileInputStream(file);
						} 
						catch (FileNotFoundException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		return null;
	}

	
	/**
	 * 
	 * @param memberToGet the member we want to get
	 * @param syslibObject the object representing the remote locations to search
	 * @return InputStream to read the contents of the memberToGet
	 * 
	 */
	public InputStream getRemoteDependentMember(String memberToGet, IRemoteSyslibObject syslibObject)
	{
		// Each remote syslib is searched in order, with the member name set on its identifier, and
		// the first data set member found as a file is returned.
		ZOSResourceIdentifier[] remoteSyslib = syslibObject.getRemoteSyslib();
		if (remoteSyslib != null)
		{
			for (int i=0; i < remoteSyslib.length; i++)
			{
				IZOSResourceIdentifier resIdentifier = remoteSyslib[i];
				resIdentifier.setMemberName(memberToGet);
				
				ZOSPhysicalResourceFinder finder = (ZOSPhysicalResourceFinder)ResourcesCorePlugin.getPhysicalResourceFinder("zos");
				IPhysicalResource resource = finder.findPhysicalResource(resIdentifier);
				if (resource != null && resource instanceof IPhysicalFile) 
				{
					try
					{
						return ((IPhysicalFile)resource).getContents();
					}
					catch (OperationFailedException e)
					{	
						LogUtil.log(IStatus.ERROR, "DefaultGetDependentMember.getRemoteDependentMember() - Exception while retrieving the contents of the dependent member "+e.getMessage(), "com.ibm.ftt.services.impl");
					}
				}
			}
		}
		
		return null;
	}
	
	
}
