/*
 * Writes the required-field mark of an entry field and builds the inline CSS declarations for it.
 * Both are driven by the tag's style values and by the target markup technology held in
 * WriterData. putRequiredMark appends straight to the writer output, while getStylesEntryfield
 * returns a string for the caller to place.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

public class EntryfieldUtil {
	/**
	 * The required mark is added
	 *
	 * @param entryfieldTag 
	 * @param wd
	 */
	public static void putRequiredMark(EntryfieldTag entryfieldTag,WriterData wd) {
		// Nothing is written unless the required-mark style is true; the mark character and colour
		// are read only in that case.
		boolean req = entryfieldTag.getStyleValueAsBoolean("required-mark");
		if (req) {
			String color = entryfieldTag.getStyleValue("required-mark-color");
			String mark = entryfieldTag.getCharacter_mark();
				String technology = wd.getTech();
				try {
					// Each technology gets its own markup: both HTML variants wrap the mark in a
					// font element, XHTML-MP in a styled span, and WML gets the bare mark. Any
					// other technology value writes nothing. The colour goes through rgbToHex
					// first.
					if (("html_wi_imode".equals(technology)) || ("html_web_3_2".equals(technology))) {
						wd.out
								.append("<font color=\"")
								.append(MiscUtilities.rgbToHex(color))
								.append("\">")
								.append(mark)
								.append("</font>");
	
					} else if ("xhtml_mp".equals(technology)) {
						wd.out
								.append("<span style=\"color:")
								.append(MiscUtilities.rgbToHex(color))
								.append("\">")
								.append(mark)
								.append("</span>");
	
					} else if ("wml_1".equals(technology)) {
						wd
							.out
							.append(mark);
					}
	
				} catch (IOException e) {
					// An output failure is logged and swallowed, so the caller goes on rendering
					// without the mark.
					Logger
						.getLogger(EntryfieldUtil.class.getName())
						.error(e.getMessage(), e);
				}

		}
	}//method putRequiredMark
	/**
	 * Generates styles for the tag <entryfield>
	 * 
	 * @param wd
	 * @param entryfieldTag
	 * @return
	 * @throws IOException
	 */
	public static String getStylesEntryfield(WriterData wd,
			EntryfieldTag entryfieldTag) throws IOException {
		String out = "";
		StringBuffer buf = new StringBuffer();
		String commonStyle = WriterUtil.styleTagForXhtml(wd, entryfieldTag);
		String height = entryfieldTag.getStyleValue("height");
		String width = entryfieldTag.getStyleValue("width");
		String border_style = entryfieldTag.getStyleValue("border-style");
		
		// -wap-input-format takes precedence; input-format is used only when the former is not
		// defined.
		String format = entryfieldTag.getStyleValue("-wap-input-format");
		if (!TidMobileTag.isDefined(format)) {
			format = entryfieldTag.getStyleValue("input-format");
		}
		
		boolean formatAsCss = false;
		try {
			// The format is emitted only when the device's inputModeSupport group has a useWCSS
			// key. Any failure while reading the capability is logged at debug level and leaves
			// the format out.
			Map inputModeSupportValues = wd.getDevice().getCapabilityGroupValues("inputModeSupport");
			formatAsCss = inputModeSupportValues.containsKey("useWCSS");
			 
		} catch(Throwable e) {
			Logger.getLogger(EntryfieldUtil.class.getName()).debug(e.getMessage(), e);
		}
		
		if (TidMobileTag.isDefined(commonStyle)) {
			buf.append(commonStyle);
		}
		if (TidMobileTag.isDefined(format)&& formatAsCss) {
			// The format is wrapped in &apos; entities, so a format A becomes
			// -wap-input-format:&apos;A&apos;;
			buf.append("-wap-input-format:&apos;"+ format +"&apos;;");
		}
		if (TidMobileTag.isDefined(height)) {
			buf.append("height:"+ height + ";");
		}
		if (TidMobileTag.isDefined(width)) {
			buf.append("width:"+width+";");
		}
		if (TidMobileTag.isDefined(border_style)) {
			// Unlike the earlier declarations, border-style gets no trailing semicolon, so it has
			// to stay last. Example: height 20 and border-style solid give
			// height:20;border-style:solid.
			buf.append("border-style:"+border_style);
		}
		// When nothing was appended, the result is the empty string, not null.
		if (buf.length() > 0) {
			out = buf.toString();
		}
		return out;
	}// method getStylesEntryfield

}//class EntryfieldUtil
