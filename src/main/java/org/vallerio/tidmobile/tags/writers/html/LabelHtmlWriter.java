/*
 * Renders a label as HTML text wrapped in formatting elements (heading, tt, i, b, u, strike, sub,
 * sup, font, big or small) taken from its styles, with an optional image placed around the text or
 * in its place. The generation mode picks which of three phases run: opening the style elements,
 * writing the text, and closing them. MODE_GENERATE_ALL runs all three, and the single-phase modes
 * let a caller split a label around other output by calling open, text and close in that order.
 * Closing elements are written in reverse order of opening so the markup nests.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

public class LabelHtmlWriter {

    static public void write(WriterData wd, LabelTag labelTag, int generationMode) throws IOException {
        if (labelTag.isVisible(wd.getContext())) {
            String imgdisplay = labelTag.getStyleValue("img-display");
            String imgposition = labelTag.getStyleValue("img-position");
            ImageTag it = LabelUtil.getImage(labelTag);
            boolean hasResourceid = TidMobileTag.isDefined(labelTag.getResourceid());
            // With img-display "both", left and top images go before the styled text and right and
            // bottom images go after it, in the block at the end; top and bottom add a plain line
            // break between image and text.
            if (hasResourceid && ("both".equals(imgdisplay))) {
                if ("left".equals(imgposition)) {
                    ImageHtmlWriter.write(wd, it);
                } else if ("top".equals(imgposition)) {
                    ImageHtmlWriter.write(wd, it);
                    BrHtmlWriter.write(wd, BrTag.getPlainInstance());
                }
            }
            String text_decoration = labelTag.getStyleValue("text-decoration");
            String font_style = labelTag.getStyleValue("font-style");
            String font_weight = labelTag.getStyleValue("font-weight");
            String font_variant = labelTag.getStyleValue("font-variant");
            String font_family = labelTag.getStyleValue("font-family");
            String tcolor = labelTag.getStyleValue("color");
            // A missing or non-numeric font-index becomes 0, which writes no big or small
            // elements.
            int fontIndex = 0;
            try {
                fontIndex = Integer.parseInt(labelTag.getStyleValue("font-index"));
            } catch (Exception e) {
                fontIndex = 0;
            }
            int fontSize = 0;
            String size = labelTag.getStyleValue("font-size");
            // A trailing "pt" is cut at the first "p", so "12pt" becomes "12" and parses to size
            // 12. Null, empty or other units such as "12px" fail to parse and leave fontSize 0,
            // which leaves out the size attribute.
            if ((size != null) && (size.endsWith("pt"))) {
                size = size.substring(0, size.indexOf("p"));
            }
            try {
                fontSize = Integer.parseInt(size);
            } catch (Exception e) {
                fontSize = 0;
            }
            // The open phase runs in the open-only and generate-all modes.
            if ((generationMode == LabelUtil.MODE_ONLY_OPEN_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
                LabelUtil.styles_heading_open(wd, font_style);
                if (labelTag.getStyleValueAsBoolean("teletyped")) {
                    wd.out.append("<tt>");
                }
                if ("italic".equals(font_style)) {
                    wd.out.append("<i>");
                }
                if ("bold".equals(font_weight)) {
                    wd.out.append("<b>");
                }
                if ("underlined".equals(text_decoration)) {
                    wd.out.append("<u>");
                }
                if ("line-through".equals(text_decoration)) {
                    wd.out.append("<strike>");
                }
                if ("subscript".equals(font_variant)) {
                    wd.out.append("<sub>");
                }
                if ("superscript".equals(font_variant)) {
                    wd.out.append("<sup>");
                }
                // A font element opens when a size, a family or a color is present, and the close
                // phase tests the same condition to write the matching end tag.
                if ((fontSize != 0) || (font_family != null) || (LabelUtil.isDefinedColor(tcolor))) {
                    wd.out.append("<font");
                    if (fontSize != 0) {
                        wd.out.append(" size=\"").append(Integer.toString(fontSize)).append("\"").append(" ");
                    }
                    if (TidMobileTag.isDefined(font_family)) {
                        wd.out.append(" face=\"").append(font_family).append("\"").append(" ");
                    }
                    if (LabelUtil.isDefinedColor(tcolor)) {
                        // The color style is converted by MiscUtilities.rgbToHex before it is
                        // written as the color attribute.
                        tcolor = MiscUtilities.rgbToHex(tcolor);
                        wd.out.append(" color=\"").append(tcolor).append("\"").append(" ");
                    }
                    wd.out.append(">");
                }
                // Font-index repeats big or small: 2 yields two big elements, and -2 runs the loop
                // for i = -2 and -1, yielding two small elements.
                if (fontIndex > 0) {
                    for (int i = 0; i < fontIndex; i++) {
                        wd.out.append("<big>");
                    }
                } else if (fontIndex < 0) {
                    for (int i = fontIndex; i < 0; i++) {
                        wd.out.append("<small>");
                    }
                }
            }
            if ((generationMode == LabelUtil.MODE_ONLY_LABEL_TEXT) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
                // The required mark is written before the text only when the label's mark position
                // is "left".
                if (labelTag.isRequired()) {
                    String position = labelTag.getPosition_mark();
                    if ("left".equals(position)) {
                        LabelUtil.putRequiredMark(labelTag, wd);
                    }
                }
                // With img-display "only" and a resource id the image takes the place of the text;
                // otherwise putText writes the label text.
                if (hasResourceid && ("only".equals(imgdisplay))) {
                    ImageHtmlWriter.write(wd, it);
                } else {
                    labelTag.putText(wd);
                }
            }
            if ((generationMode == LabelUtil.MODE_ONLY_CLOSE_STYLES) || (generationMode == LabelUtil.MODE_GENERATE_ALL)) {
                // End tags mirror the open phase in reverse, and styles are read again on each
                // call, so split open and close calls must see the same style values.
                if (fontIndex > 0) {
                    for (int i = 0; i < fontIndex; i++) {
                        wd.out.append("</big>");
                    }
                } else if (fontIndex < 0) {
                    for (int i = fontIndex; i < 0; i++) {
                        wd.out.append("</small>");
                    }
                }
                if ((fontSize != 0) || (font_family != null) || (LabelUtil.isDefinedColor(tcolor))) {
                    wd.out.append("</font>");
                }
                if ("superscript".equals(font_variant)) {
                    wd.out.append("</sup>");
                }
                if ("subscript".equals(font_variant)) {
                    wd.out.append("</sub>");
                }
                if ("line-through".equals(text_decoration)) {
                    wd.out.append("</strike>");
                }
                if ("underlined".equals(text_decoration)) {
                    wd.out.append("</u>");
                }
                if ("bold".equals(font_weight)) {
                    wd.out.append("</b>");
                }
                if ("italic".equals(font_style)) {
                    wd.out.append("</i>");
                }
                if (labelTag.getStyleValueAsBoolean("teletyped")) {
                    wd.out.append("</tt>");
                }
                LabelUtil.styles_heading_close(wd, font_style);
            }
            // Right and bottom images come after the closed styles, so they sit outside the
            // formatting elements.
            if (hasResourceid && ("both".equals(imgdisplay))) {
                if ("right".equals(imgposition)) {
                    ImageHtmlWriter.write(wd, it);
                } else if ("bottom".equals(imgposition)) {
                    BrHtmlWriter.write(wd, BrTag.getPlainInstance());
                    ImageHtmlWriter.write(wd, it);
                }
            }
        }

    }
}
