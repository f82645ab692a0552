/*
 * Holds lowercase string names of video formats as public constants; the class has no methods or
 * state.
 */
package org.vallerio.tidmobile;

public class VideoFormatSupportValues {
	public static final String MPEG = "mpeg";
	public static final String MOV = "mov";
	public static final String WMV = "wmv";
	public static final String MP4 = "mp4";
	public static final String _3GPP = "3gpp";
	public static final String RM = "rm";
	public static final String QCIF = "qcif";
	public static final String SQCIF = "sqcif";
	
}
