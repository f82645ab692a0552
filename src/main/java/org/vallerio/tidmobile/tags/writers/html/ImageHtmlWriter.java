/*
 * Writes an image tag as an HTML img element whose src comes from ImageUtil.getImgTarget.
 * Alignment, size, border, image-map and spacing attributes are added only for values that are
 * defined. When no target is found, the alt text is written as plain text instead, and an
 * invisible tag produces nothing.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ImageUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class ImageHtmlWriter {

    static public void write(WriterData wd, ImageTag imageTag) throws IOException {
        if (imageTag.isVisible(wd.getContext())) {
            String imgTarget = ImageUtil.getImgTarget(wd, imageTag);
            // A null target means there is no image to reference, so the else branch writes only
            // the alt text.
            if (imgTarget != null) {
                wd.out.append("<img ");
                String align = imageTag.getStyleValue("align");
                String width = imageTag.getStyleValue("width");
                String height = imageTag.getStyleValue("height");
                String border = imageTag.getStyleValue("border-width");
                String margin = imageTag.getStyleValue("margin");
                if (TidMobileTag.isDefined(align)) {
                    wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\" ");
                }
                if (TidMobileTag.isDefined(width)) {
                    wd.out.append("width=\"").append(width).append("\" ");
                }
                if (TidMobileTag.isDefined(height)) {
                    wd.out.append("height=\"").append(height).append("\" ");
                }
                if (TidMobileTag.isDefined(border)) {
                    wd.out.append("border=\"").append(border).append("\" ");
                }
                // The map name is prefixed with "#", so usemap "nav" becomes usemap="#nav".
                if (TidMobileTag.isDefined(imageTag.getUsemap())) {
                    wd.out.append("usemap=\"#").append(imageTag.getUsemap()).append("\" ");
                }
                // One margin value feeds both horizontal and vertical spacing; margin "4" yields
                // hspace="4" vspace="4".
                if (TidMobileTag.isDefined(margin)) {
                    wd.out.append("hspace=\"").append(margin).append("\" ");
                    wd.out.append("vspace=\"").append(margin).append("\" ");
                }
                // The alt attribute is always written, even when empty, and its text passes
                // through writeText, as the alt text of the fallback branch does.
                wd.out.append("alt=\"");
                wd.writeText(imageTag.getAlt());
                wd.out.append("\" ");
                // Src is written last and ends the element as self-closing.
                wd.out.append("src=\"").append(imgTarget).append("\"/>");
            } else {
                wd.writeText(imageTag.getAlt());
            }
        }

    }
}
