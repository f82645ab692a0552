/*
 * Renders a link tag as an HTML anchor around its label, its image, or both, with the image placed
 * left, right, above or below the label. When a menu link has no img-display or img-position
 * style, the value is taken from its parent menu, and the position then defaults to left.
 * LinkUtil.putAnchor writes the opening anchor and returns whether a closing a tag is needed. The
 * label is handed to LabelHtmlWriter in full mode.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.LinkUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class LinkHtmlWriter {

    static public void write(WriterData wd, LinkTag linkTag) throws IOException {
        if (linkTag.isVisible(wd.getContext())) {
            String imgdisplay = linkTag.getStyleValue("img-display");
            // For a menu link the parent is cast to MenuTag, so a menu link's parent must be a
            // MenuTag.
            if ((imgdisplay == null) && linkTag.isMenuLink() && (linkTag.getParentTag() != null)) {
                imgdisplay = ((MenuTag) linkTag.getParentTag()).getStyleValue("img-display");
            }
            String imgposition = linkTag.getStyleValue("img-position");
            if ((imgposition == null) && linkTag.isMenuLink()) {
                if (linkTag.getParentTag() != null) {
                    imgposition = ((MenuTag) linkTag.getParentTag()).getStyleValue("img-position");
                }
            }
            // A link with no position anywhere puts its image on the left.
            if (imgposition == null) {
                imgposition = "left";
            }
            ImageTag it = LinkUtil.getImage(linkTag);
            // When the image is not shown alone and any link-color, alink-color or vlink-color
            // style is set, the link's color style is set to the string "null" before the label is
            // written.
            if ((!"only".equals(imgdisplay)) && ((linkTag.getStyleValue("link-color") != null) || (linkTag.getStyleValue("alink-color") != null) || (linkTag.getStyleValue("vlink-color") != null))) {
                linkTag.setStyleValue("color", "null");
            }
            // This branch runs when the link has neither a resource id nor a src, or img-display
            // is set to anything but "both". Image and label are written together only when an
            // image source exists and img-display is unset or "both".
            if ((!TidMobileTag.isDefined(linkTag.getResourceid()) && !(TidMobileTag.isDefined(linkTag.getSrc())))
                    || (imgdisplay != null && (!"both".equals(imgdisplay)))) {
                // Within this branch, an image source with img-display "only" gives an anchor
                // around the image alone; every other case gives an anchor around the label
                // followed by the long title.
                if ((!TidMobileTag.isDefined(linkTag.getResourceid()) && !(TidMobileTag.isDefined(linkTag.getSrc())))
                        || (imgdisplay == null) || (!"only".equals(imgdisplay))) {
                    if ((!TidMobileTag.isDefined(linkTag.getResourceid()) && !(TidMobileTag.isDefined(linkTag.getSrc())))
                            || (!"only".equals(imgdisplay))) {
                        // The result of putAnchor decides whether the anchor is closed, so no end
                        // tag is written for an anchor that was not opened.
                        boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                        LabelHtmlWriter.write(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
                        if (print) {
                            wd.out.append("</a>");
                        }
                        LinkUtil.printLongTitle(wd, linkTag);
                    }
                } else {
                    boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                    ImageHtmlWriter.write(wd, it);
                    if (print) {
                        wd.out.append("</a>");
                    }
                }
            } else {
                if ("left".equals(imgposition)) {
                    ImageHtmlWriter.write(wd, it);
                    // For a menu link whose long title is set and whose long-title tag has the
                    // "include" style, the image and the label go into separate middle-aligned
                    // table cells. The new cell uses the menu link's background color when one is
                    // defined, and the output has to sit inside a table cell.
                    if (linkTag.isMenuLink() && (TidMobileTag.isDefined(linkTag.getLongTitle())) && linkTag.getLongTitleTag().getStyleValueAsBoolean("include")) {
                        String bgcolor = linkTag.getBgcolorMenuLink();
                        if (TidMobileTag.isDefined(bgcolor)) {
                            wd.out.append("</td><td valign=\"middle\"").append(WriterUtil.getBackgroundColorHTML(wd, bgcolor)).append("\">");
                        } else {
                            wd.out.append("</td><td valign=\"middle\">");
                        }
                    }
                    boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                    LabelHtmlWriter.write(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
                    if (print) {
                        wd.out.append("</a>");
                    }
                    LinkUtil.printLongTitle(wd, linkTag);
                } else if ("right".equals(imgposition)) {
                    boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                    LabelHtmlWriter.write(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
                    if (print) {
                        wd.out.append("</a>");
                    }
                    LinkUtil.printLongTitle(wd, linkTag);
                    // Same cell split as the left layout, placed between the label and the
                    // trailing image.
                    if (linkTag.isMenuLink() && (TidMobileTag.isDefined(linkTag.getLongTitle())) && linkTag.getLongTitleTag().getStyleValueAsBoolean("include")) {
                        String bgcolor = linkTag.getBgcolorMenuLink();
                        if (TidMobileTag.isDefined(bgcolor)) {
                            wd.out.append("</td><td valign=\"middle\"").append(WriterUtil.getBackgroundColorHTML(wd, bgcolor)).append("\">");
                        } else {
                            wd.out.append("</td><td valign=\"middle\">");
                        }
                    }
                    ImageHtmlWriter.write(wd, it);
                } else if ("top".equals(imgposition)) {

                    ImageHtmlWriter.write(wd, it);
                    BrHtmlWriter.write(wd, BrTag.getPlainInstance());
                    // The line break counts as an extra output line. Unlike the left and right
                    // layouts, the top and bottom layouts do not print the long title.
                    wd.out.incLines();
                    boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                    LabelHtmlWriter.write(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
                    if (print) {
                        wd.out.append("</a>");
                    }
                } else if ("bottom".equals(imgposition)) {
                    boolean print = LinkUtil.putAnchor(wd, linkTag, -1);
                    LabelHtmlWriter.write(wd, linkTag.getLabelTag(), LabelUtil.MODE_GENERATE_ALL);
                    if (print) {
                        wd.out.append("</a>");
                    }
                    BrHtmlWriter.write(wd, BrTag.getPlainInstance());
                    // Counted as an extra line, as in the top layout.
                    wd.out.incLines();
                    ImageHtmlWriter.write(wd, it);
                }
            }
        }

    }

}
