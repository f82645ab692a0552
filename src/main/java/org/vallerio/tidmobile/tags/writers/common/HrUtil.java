package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

public class HrUtil {
	/** Id of the image generated for the hr*/
	private static final String ID_HR_IMAGE="_mymw_hr_img";
	
	/**
	 * Generates styles for the tag For very technology 
	 * 
	 * @param wd
	 * @param hrTag
	 * @return
	 */
	public static String getStylesHr(WriterData wd,	HrTag hrTag) {
		String out = "";
		String common = WriterUtil.styleTagForXhtml(wd, hrTag);
		String align = hrTag.getStyleValue("align");
		String height= hrTag.getStyleValue("height");
		String width = hrTag.getStyleValue("width");
		String border_style = hrTag.getStyleValue("border-style");
		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(common)) {
			buf.append(common);
		}
		// Each property ends with ";" so the pieces can follow one another after the common style.
		if (TidMobileTag.isDefined(align)) {
			buf.append("text-align: ").append(align).append(";");
		}
		if (TidMobileTag.isDefined(height)) {
			buf.append("height: ").append(height).append(";");
		}
		if (TidMobileTag.isDefined(width)){
			buf.append("width: ").append(width).append(";");
		}
		if (TidMobileTag.isDefined(border_style)){
			buf.append("border-style: ").append(border_style).append(";");
		}
		// Returns "" rather than null when no property is defined.
		if (buf.length() > 0 ){
			out = buf.toString();
		}
		return out;
	}// method getStylesHr
	/**
	 * Put the correspondent image depending of the technology
	 * @param wd
	 * @param hrTag
	 * @throws IOException
	 */
	public static void putImage(WriterData wd, HrTag hrTag)throws IOException{
		ImageTag it = new ImageTag(ID_HR_IMAGE,ID_HR_IMAGE);
		it.setResourceid(hrTag.getResourceid());
		// forces the image to be centered
		it.setStyleValue("align", "center");
		it.setStyleValue("border-width", hrTag.getStyleValue("border-width"));
		String tech=wd.getTech();
		if ("html_web_3_2".equals(tech)) {
			ImageHtmlWriter.write(wd, it);
		}else if ("xhtml_mp".equals(tech)) {
			ImageWriter.xhtml_mp(wd, it);
		}else if ("html_wi_imode".equals(tech)) {
			ImageWriter.html_wi_imode(wd, it);
		}else {
			// Any other technology, including null, falls back to WML output.
			ImageWriter.wml_1(wd, it);			
		}
	}//method putImage
}
