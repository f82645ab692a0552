package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.UploadTag;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes the xhtml styles and the required mark for an upload tag.
 */
public class UploadUtil {

	/** Mark written when the tag sets no "required-mark-char" style */
	private static final String DEFAULT_MARK = "*";

	/**
	 * Generates styles for the tag &lt;upload&gt;
	 * 
	 * @param wd
	 * @param uploadTag
	 * @return the styles, "" when none is defined
	 */
	public static String getStylesUpload(WriterData wd, UploadTag uploadTag) {
		// Returns "" rather than null when no style is defined.
		String out = "";
		String common = WriterUtil.styleTagForXhtml(wd, uploadTag);
		String height = uploadTag.getStyleValue("height");
		String width = uploadTag.getStyleValue("width");
		String border_style = uploadTag.getStyleValue("border-style");
		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(common)) {
			buf.append(common);
		}
		// Each property ends with ";" so the pieces can follow one another after the common style.
		if (TidMobileTag.isDefined(height)) {
			// With only width "50%" defined, the result is "width:50%;".
			buf.append("height:").append(height).append(";");
		}
		if (TidMobileTag.isDefined(width)) {
			buf.append("width:").append(width).append(";");
		}
		if (TidMobileTag.isDefined(border_style)) {
			buf.append("border-style:").append(border_style).append(";");
		}
		if (buf.length() > 0) {
			out = buf.toString();
		}
		return out;
	}// method getStylesUpload

	/**
	 * The required mark is added
	 * 
	 * @param uploadTag
	 * @param wd
	 */
	public static void putRequiredMark(UploadTag uploadTag, WriterData wd) {
		// Nothing is written unless the "required-mark" style is true. The mark is the
		// "required-mark-char" style, "*" when unset, in the "required-mark-color" colour.
		boolean req = uploadTag.getStyleValueAsBoolean("required-mark");
		if (req) {
			String color = uploadTag.getStyleValue("required-mark-color");
			String mark = uploadTag.getStyleValue("required-mark-char");
			if (!TidMobileTag.isDefined(mark)) {
				mark = DEFAULT_MARK;
			}
			String technology = wd.getTech();
			try {
				// i-mode and html_web_3_2 share the font tag. Both take the colour through
				// MiscUtilities.rgbToHex.
				if (("html_wi_imode".equals(technology)) || ("html_web_3_2".equals(technology))) {
					wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(color)).append("\">")
						.append(mark).append("</font>");
				} else if ("xhtml_mp".equals(technology)) {
					wd.out.append("<span style=\"color:").append(MiscUtilities.rgbToHex(color)).append("\">")
						.append(mark).append("</span>");
				} else if ("wml_1".equals(technology)) {
					// wml_1 gets the bare mark with no colour, and unlisted technologies write
					// nothing.
					wd.out.append(mark);
				}
			} catch (IOException e) {
				// A write failure is only logged, so the rest of the page is still rendered.
				Logger.getLogger(UploadUtil.class.getName()).error(e.getMessage(), e);
			}
		}
	}// method putRequiredMark

}
