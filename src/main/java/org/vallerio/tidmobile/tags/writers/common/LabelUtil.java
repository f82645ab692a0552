/*
 * Helpers for writing labels. They map a relative font size to a CSS size keyword, open and close
 * heading elements, write the required mark, check colours and build an image tag for a label's
 * resource. Heading open and close calls must be paired with the same font_style so that the
 * written elements balance.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

public class LabelUtil {
	/**
	 * Mode selectors for callers; nothing in this class reads them.
	 */
	public static int MODE_ONLY_OPEN_STYLES = 0;
	public static int MODE_ONLY_CLOSE_STYLES = 1;
	public static int MODE_ONLY_LABEL_TEXT = 2;
	public static int MODE_GENERATE_ALL = 3;


	/**
	 * Maps relative steps to CSS keywords: 1 to 3 give large through xx-large, and -1 to -3 give
	 * small through xx-small. Above 3 gives larger, below -3 gives smaller, and 0 gives medium.
	 * Example: 2 returns x-large.
	 */
	public static String parseFontSize(int in) {
		String out = "medium";
		if (in == 1) {
			out = "large";
		} else if (in == 2) {
			out = "x-large";
		} else if (in == 3) {
			out = "xx-large";
		} else if (in > 3) {
			out = "larger";
		} else if (in == -1) {
			out = "small";
		} else if (in == -2) {
			out = "x-small";
		} else if (in == -3) {
			out = "xx-small";
		} else if (in < -3) {
			out = "smaller";
		} else {
			out = "medium";
		}
		return out;
	}// method parseFontSize

	public static void styles_heading_open(WriterData wd, String font_style)
			throws IOException {
		// Only h1 to h6 write anything; any other value, including null, writes nothing.
		if ("h1".equals(font_style)) {
			wd.out.append("<h1>");
		}
		if ("h2".equals(font_style)) {
			wd.out.append("<h2>");
		}
		if ("h3".equals(font_style)) {
			wd.out.append("<h3>");
		}
		if ("h4".equals(font_style)) {
			wd.out.append("<h4>");
		}
		if ("h5".equals(font_style)) {
			wd.out.append("<h5>");
		}
		if ("h6".equals(font_style)) {
			wd.out.append("<h6>");
		}
	}

	public static void styles_heading_close(WriterData wd, String font_style)
			throws IOException {
		if ("h1".equals(font_style)) {
			wd.out.append("</h1>");
		}
		if ("h2".equals(font_style)) {
			wd.out.append("</h2>");
		}
		if ("h3".equals(font_style)) {
			wd.out.append("</h3>");
		}
		if ("h4".equals(font_style)) {
			wd.out.append("</h4>");
		}
		if ("h5".equals(font_style)) {
			wd.out.append("</h5>");
		}
		if ("h6".equals(font_style)) {
			wd.out.append("</h6>");
		}
	}
	/**
	 * The required mark is added
	 *
	 * @param labelTag 
	 * @param wd
	 */
	public static void putRequiredMark(LabelTag labelTag,WriterData wd) {
		// Unlike the entry field version, the mark is gated by isMark and uses the label's own
		// mark colour rather than style values. Output per technology is the same, and IO failures
		// are logged and swallowed.
		if (labelTag.isMark()) {
			String color = labelTag.getColor_mark();
			String mark = labelTag.getCharacter_mark();
			String technology = wd.getTech();
			try {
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
					wd.out.append(mark);
				}
			} catch (IOException e) {
				Logger
						.getLogger(LabelUtil.class.getName())
						.error(e.getMessage(), e);
			}
		}
	}// method putRequiredMark
	/**
	 * Determines if the color is defined
	 * @param color
	 * @return
	 */
	public static boolean isDefinedColor(String color){
		boolean out = false;
		// Both a null reference and the literal string null count as undefined; an empty string
		// counts as defined.
		if((color!=null) && !  ("null".equals(color))){
			out = true;
		}
		return out;
	}
	/** Gets de image depending of the resource Id of the label*/
	public static ImageTag getImage(LabelTag labelTag) {
		ImageTag it = null;
		// Returns null when the label has no defined resource id. The image id is the label id
		// plus _img, and the image takes the label's image styles and its border-width.
		if (TidMobileTag.isDefined(labelTag.getResourceid())) {
			it = new ImageTag(labelTag.getId() + "_img", labelTag.getId());
			it.setResourceid(labelTag.getResourceid());
			it.setStyleValues(labelTag.getStylesImage());
			it.setStyleValue("border-width", labelTag.getStyleValue("border-width"));
		}
		return it;
	}

}
