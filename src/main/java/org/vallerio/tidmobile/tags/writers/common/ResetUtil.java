/*
 * Builds the inline CSS text for a reset control: the shared XHTML style string, then height,
 * width and border-style declarations for whichever of them are defined, each as name:value;. It
 * returns an empty string when nothing is defined; with no shared style and only width 50px it
 * gives width:50px;.
 */
package org.vallerio.tidmobile.tags.writers.common;

import org.vallerio.tidmobile.tags.ResetTag;
import org.vallerio.tidmobile.tags.TidMobileTag;

public class ResetUtil {

	public static String getStylesReset(WriterData wd, ResetTag resetTag){
		String out = ""; 
		String common = WriterUtil.styleTagForXhtml(wd, resetTag);
		String height = resetTag.getStyleValue("height");
		String width = resetTag.getStyleValue("width");
		String border_style = resetTag.getStyleValue("border-style");

		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(common)){
			buf.append(common);
		}
		if (TidMobileTag.isDefined(height)){
			buf.append("height:").append(height).append(";");
		}
		if (TidMobileTag.isDefined(width)){
			buf.append("width:").append(width).append(";");
		}
		if (TidMobileTag.isDefined(border_style)){
			buf.append("border-style:").append(border_style).append(";");
		}

		if (buf.length()>0){
			out = buf.toString();
		}
		return out;
	}
}
