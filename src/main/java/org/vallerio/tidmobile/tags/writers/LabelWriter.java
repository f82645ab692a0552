/*
 * Turns a label into markup for i-mode HTML, WML or XHTML MP. Each method runs the same steps: an
 * image before the text, the opening style tags, then either the text or an image in its place,
 * the closing tags in reverse order, and an image after the text. generationMode decides which of
 * the three middle steps run. The image steps before and after the text run in every mode. putText
 * and getFontIndex are shared by the technologies, and getStylesLabel serves only XHTML MP.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes a label as its text wrapped in the style markup each technology has,
 * with an optional image beside, above, below or instead of the text.
 * As in LabelHtmlWriter, generationMode lets a caller write the opening
 * styles, the text and the closing styles in separate calls.
 */
public class LabelWriter {

	/**
	 * i-mode HTML has no font size nor font face; the colour, blink and
	 * marquee styles are written.
	 */
	public static void html_wi_imode(WriterData wd, LabelTag labelTag, int generationMode) throws IOException {
		// An invisible label writes nothing, not even its image.
		if (labelTag.isVisible(wd.getContext())) {
			String imgdisplay = labelTag.getStyleValue("img-display");
			String imgposition = labelTag.getStyleValue("img-position");
			ImageTag it = LabelUtil.getImage(labelTag);
			// An image is written only with a resource id. img-display "both" puts it beside the
			// text and "only" puts it in place of the text. Any other value writes the text alone.
			boolean hasResourceid = TidMobileTag.isDefined(labelTag.getResourceid());
			// "left" and "top" are written before any style tag opens, so the image stays outside
			// the label's styles. "top" adds a break so the text starts on the next line. "right"
			// and "bottom" are handled after the closing tags.
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("left".equals(imgposition)) {
					ImageWriter.html_wi_imode(wd, it);
				} else if ("top".equals(imgposition)) {
					ImageWriter.html_wi_imode(wd, it);
					BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
				}
			}
			String font_style = labelTag.getStyleValue("font-style");
			String tcolor = labelTag.getStyleValue("color");
			boolean blink = labelTag.getStyleValueAsBoolean("blink");
			boolean marquee = labelTag.getStyleValueAsBoolean("marquee");
			// Opening tags are closed below in reverse order
			if ((generationMode == LabelUtil.MODE_ONLY_OPEN_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				// The heading element opens first, so it is the outermost tag and is closed last.
				LabelUtil.styles_heading_open(wd, font_style);
				if (LabelUtil.isDefinedColor(tcolor)) {
					wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(tcolor)).append("\">");
				}
				if (blink) {
					wd.out.append("<blink>");
				}
				// Only the marquee attributes that are defined are written, copied exactly as
				// given.
				if (marquee) {
					wd.out.append("<marquee");
					String direction = labelTag.getStyleValue("marquee-dir");
					if (TidMobileTag.isDefined(direction)) {
						wd.out.append(" direction=\"").append(direction).append("\"");
					}
					String loop = labelTag.getStyleValue("marquee-loop");
					if (TidMobileTag.isDefined(loop)) {
						wd.out.append(" loop=\"").append(loop).append("\"");
					}
					String behavior = labelTag.getStyleValue("marquee-style");
					if (TidMobileTag.isDefined(behavior)) {
						wd.out.append(" behavior=\"").append(behavior).append("\"");
					}
					wd.out.append(">");
				}
			}
			if ((generationMode == LabelUtil.MODE_ONLY_LABEL_TEXT) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				// When the image replaces the text, putText writes the image instead of the
				// label's text.
				putText(wd, labelTag, hasResourceid && ("only".equals(imgdisplay)), it);
			}
			if ((generationMode == LabelUtil.MODE_ONLY_CLOSE_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				// Closing marquee, then blink, font and heading mirrors the opening order, so the
				// tags nest. For example, colour plus blink gives <font
				// color="..."><blink>text</blink></font>.
				if (marquee) {
					wd.out.append("</marquee>");
				}
				if (blink) {
					wd.out.append("</blink>");
				}
				if (LabelUtil.isDefinedColor(tcolor)) {
					wd.out.append("</font>");
				}
				LabelUtil.styles_heading_close(wd, font_style);
			}
			// Images on the right or bottom come after every closing tag.
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("right".equals(imgposition)) {
					ImageWriter.html_wi_imode(wd, it);
				} else if ("bottom".equals(imgposition)) {
					BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
					ImageWriter.html_wi_imode(wd, it);
				}
			}
		}
	}

	/**
	 * WML has only bold, italic, underline, big and small; colours and fonts
	 * are not written. A heading is written as big bold text.
	 */
	public static void wml_1(WriterData wd, LabelTag labelTag, int generationMode) throws IOException {
		if (labelTag.isVisible(wd.getContext())) {
			String imgdisplay = labelTag.getStyleValue("img-display");
			String imgposition = labelTag.getStyleValue("img-position");
			ImageTag it = LabelUtil.getImage(labelTag);
			boolean hasResourceid = TidMobileTag.isDefined(labelTag.getResourceid());
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("left".equals(imgposition)) {
					ImageWriter.wml_1(wd, it);
				} else if ("top".equals(imgposition)) {
					ImageWriter.wml_1(wd, it);
					BrWriter.wml_1(wd, BrTag.getPlainInstance());
				}
			}
			String font_style = labelTag.getStyleValue("font-style");
			// Any of h1 to h6 counts as a heading. WML has no heading element, so a heading
			// becomes big bold text.
			boolean heading = ("h1".equals(font_style)) || ("h2".equals(font_style)) || ("h3".equals(font_style))
					|| ("h4".equals(font_style)) || ("h5".equals(font_style)) || ("h6".equals(font_style));
			boolean bold = heading || ("bold".equals(labelTag.getStyleValue("font-weight")));
			boolean italic = ("italic".equals(font_style));
			boolean underlined = ("underlined".equals(labelTag.getStyleValue("text-decoration")));
			int fontIndex = getFontIndex(labelTag);
			// big and small never both hold. A heading is big whatever its index. Otherwise
			// font-index 2 gives big, -1 gives small, and 0 gives neither.
			boolean big = heading || fontIndex > 0;
			boolean small = !big && fontIndex < 0;
			if ((generationMode == LabelUtil.MODE_ONLY_OPEN_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				// The tags open in the order big or small, b, i, u and close below in reverse.
				if (big) {
					wd.out.append("<big>");
				}
				if (small) {
					wd.out.append("<small>");
				}
				if (bold) {
					wd.out.append("<b>");
				}
				if (italic) {
					wd.out.append("<i>");
				}
				if (underlined) {
					wd.out.append("<u>");
				}
			}
			if ((generationMode == LabelUtil.MODE_ONLY_LABEL_TEXT) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				putText(wd, labelTag, hasResourceid && ("only".equals(imgdisplay)), it);
			}
			if ((generationMode == LabelUtil.MODE_ONLY_CLOSE_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				if (underlined) {
					wd.out.append("</u>");
				}
				if (italic) {
					wd.out.append("</i>");
				}
				if (bold) {
					wd.out.append("</b>");
				}
				if (small) {
					wd.out.append("</small>");
				}
				if (big) {
					wd.out.append("</big>");
				}
			}
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("right".equals(imgposition)) {
					ImageWriter.wml_1(wd, it);
				} else if ("bottom".equals(imgposition)) {
					BrWriter.wml_1(wd, BrTag.getPlainInstance());
					ImageWriter.wml_1(wd, it);
				}
			}
		}
	}

	/**
	 * In XHTML MP the styles go into a span's CSS; headings keep their
	 * elements.
	 */
	public static void xhtml_mp(WriterData wd, LabelTag labelTag, int generationMode) throws IOException {
		if (labelTag.isVisible(wd.getContext())) {
			String imgdisplay = labelTag.getStyleValue("img-display");
			String imgposition = labelTag.getStyleValue("img-position");
			ImageTag it = LabelUtil.getImage(labelTag);
			boolean hasResourceid = TidMobileTag.isDefined(labelTag.getResourceid());
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("left".equals(imgposition)) {
					ImageWriter.xhtml_mp(wd, it);
				} else if ("top".equals(imgposition)) {
					ImageWriter.xhtml_mp(wd, it);
					BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
				}
			}
			String font_style = labelTag.getStyleValue("font-style");
			// Every text style except the heading goes into one CSS string. The span is written
			// only when that string is not empty.
			String style = getStylesLabel(labelTag);
			boolean span = TidMobileTag.isDefined(style);
			if ((generationMode == LabelUtil.MODE_ONLY_OPEN_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				// The heading element stays outside the span, as in the other markups.
				LabelUtil.styles_heading_open(wd, font_style);
				if (span) {
					wd.out.append("<span style=\"").append(style).append("\">");
				}
			}
			if ((generationMode == LabelUtil.MODE_ONLY_LABEL_TEXT) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				putText(wd, labelTag, hasResourceid && ("only".equals(imgdisplay)), it);
			}
			if ((generationMode == LabelUtil.MODE_ONLY_CLOSE_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
				if (span) {
					wd.out.append("</span>");
				}
				LabelUtil.styles_heading_close(wd, font_style);
			}
			if (hasResourceid && ("both".equals(imgdisplay))) {
				if ("right".equals(imgposition)) {
					ImageWriter.xhtml_mp(wd, it);
				} else if ("bottom".equals(imgposition)) {
					BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
					ImageWriter.xhtml_mp(wd, it);
				}
			}
		}
	}

	/**
	 * Writes the required mark when it goes on the left and then the text of
	 * the label, or the image when it replaces the text.
	 */
	private static void putText(WriterData wd, LabelTag labelTag, boolean onlyImage, ImageTag it) throws IOException {
		// The required mark is written here only when position_mark is "left". Any other position
		// is not handled here.
		if (labelTag.isRequired() && ("left".equals(labelTag.getPosition_mark()))) {
			LabelUtil.putRequiredMark(labelTag, wd);
		}
		if (onlyImage) {
			// Any technology other than xhtml_mp and html_wi_imode falls through to the WML image
			// writer.
			String technology = wd.getTech();
			if ("xhtml_mp".equals(technology)) {
				ImageWriter.xhtml_mp(wd, it);
			} else if ("html_wi_imode".equals(technology)) {
				ImageWriter.html_wi_imode(wd, it);
			} else {
				ImageWriter.wml_1(wd, it);
			}
		} else {
			labelTag.putText(wd);
		}
	}

	/**
	 * A missing or unparsable font-index counts as 0. A font-size given as a
	 * number is a relative size too, as the menus set it.
	 */
	private static int getFontIndex(LabelTag labelTag) {
		int fontIndex = 0;
		try {
			// Integer.parseInt throws NumberFormatException on null or non-numeric text, so a
			// missing font-index falls back to font-size. For example, no font-index with
			// font-size "2" gives 2, and font-size "12pt" gives 0.
			fontIndex = Integer.parseInt(labelTag.getStyleValue("font-index"));
		} catch (Exception e) {
			try {
				fontIndex = Integer.parseInt(labelTag.getStyleValue("font-size"));
			} catch (Exception e2) {
				fontIndex = 0;
			}
		}
		return fontIndex;
	}

	/**
	 * Gets the CSS of the label's text styles, each ended with ";", or "" when
	 * none is defined.
	 */
	private static String getStylesLabel(LabelTag labelTag) {
		StringBuffer buf = new StringBuffer();
		String tcolor = labelTag.getStyleValue("color");
		// The colour is written only when it passes both the LabelUtil colour check and the
		// general defined check.
		if (LabelUtil.isDefinedColor(tcolor) && TidMobileTag.isDefined(tcolor)) {
			buf.append("color:").append(MiscUtilities.rgbToHex(tcolor)).append(";");
		}
		String bgcolor = labelTag.getStyleValue("background-color");
		if (TidMobileTag.isDefined(bgcolor)) {
			buf.append("background-color:").append(MiscUtilities.rgbToHex(bgcolor)).append(";");
		}
		if ("bold".equals(labelTag.getStyleValue("font-weight"))) {
			buf.append("font-weight:bold;");
		}
		if ("italic".equals(labelTag.getStyleValue("font-style"))) {
			buf.append("font-style:italic;");
		}
		String text_decoration = labelTag.getStyleValue("text-decoration");
		// The label style "underlined" maps to the CSS value underline. Values other than
		// underlined and line-through add nothing.
		if ("underlined".equals(text_decoration)) {
			buf.append("text-decoration:underline;");
		} else if ("line-through".equals(text_decoration)) {
			buf.append("text-decoration:line-through;");
		}
		String font_variant = labelTag.getStyleValue("font-variant");
		if ("subscript".equals(font_variant)) {
			buf.append("vertical-align:sub;");
		} else if ("superscript".equals(font_variant)) {
			buf.append("vertical-align:super;");
		}
		// teletyped takes priority, and any font-family is ignored when it is set.
		if (labelTag.getStyleValueAsBoolean("teletyped")) {
			buf.append("font-family:monospace;");
		} else if (TidMobileTag.isDefined(labelTag.getStyleValue("font-family"))) {
			buf.append("font-family:").append(labelTag.getStyleValue("font-family")).append(";");
		}
		String size = labelTag.getStyleValue("font-size");
		// A size ending in "pt" is copied as is, so "10pt" gives "font-size:10pt;". Otherwise the
		// relative index goes through LabelUtil.parseFontSize, and an index of 0 adds no
		// font-size.
		if ((size != null) && size.endsWith("pt")) {
			buf.append("font-size:").append(size).append(";");
		} else {
			int fontIndex = getFontIndex(labelTag);
			if (fontIndex != 0) {
				buf.append("font-size:").append(LabelUtil.parseFontSize(fontIndex)).append(";");
			}
		}
		return buf.toString();
	}
}
