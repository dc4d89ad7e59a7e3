// Stand-in for the workbench's parsing utility interface.
package com.ibm.ftt.services.util;

public interface IParsingUtil {
	String unCorrectSegmentSeparators(String path);
}
