/*
 * Builds the inline CSS text for a submit control: after the shared XHTML style string it appends
 * height, width and border-style declarations, in that order, for whichever are defined. An empty
 * string means no style applies. With no shared style, height 20px and border-style solid give
 * height:20px;border-style:solid;.
 */
package org.vallerio.tidmobile.tags.writers.common;

import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TidMobileTag;

public class SubmitUtil {
	
	public static String getStylesSubmit(WriterData wd, SubmitTag submitTag){
		String out = ""; 
		String common = WriterUtil.styleTagForXhtml(wd, submitTag);
		String height = submitTag.getStyleValue("height");
		String width = submitTag.getStyleValue("width");
		String border_style = submitTag.getStyleValue("border-style");
		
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
