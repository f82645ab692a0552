/*
 * Renders a horizontal-rule tag as HTML in one of three forms chosen by its "display-as" style: a
 * div holding an image, a div filled with a repeated separator character, or a plain hr element.
 * Nothing is written when the tag is not visible in the writer's context, and each visible rule
 * counts as one output line.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.HrWriter;
import org.vallerio.tidmobile.tags.writers.common.HrUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class HrHtmlWriter {

    static public void write(WriterData wd, HrTag hrTag) throws IOException {
        if (hrTag.isVisible(wd.getContext())) {
            String DISPLAY_AS = hrTag.getStyleValue("display-as");
            String align = hrTag.getStyleValue("align");
            if (!(TidMobileTag.isDefined(align))) {
                // An unset align falls back to center before any branch reads it.
                align = "center";
            }
            // The image form needs both display-as "image" and a resource id; display-as "image"
            // without a resource id matches neither this test nor "character", so control falls to
            // the hr branch.
            if (("image".equals(DISPLAY_AS)) && (TidMobileTag.isDefined(hrTag.getResourceid()))) {
                wd.out.append("<div").append(WriterUtil.getAlignHTML(wd, align)).append("\">");
                HrUtil.putImage(wd, hrTag);
                wd.out.append("</div>");
            } else if ("character".equals(DISPLAY_AS)) {
                String separatorChar = hrTag.getStyleValue("separator-char");
                if (!(TidMobileTag.isDefined(separatorChar))) {
                    separatorChar = ".";
                }
                // Ten characters is the fallback when the device capability lookup throws; the
                // error is logged and rendering goes on. For a device reporting 20 and
                // separator-char "-", the div holds twenty dashes.
                int columns = 10;
                try {
                    columns = wd.getDevice().getCapabilityValueAsInt("typicalDisplayCharactersX");
                } catch (Exception e) {
                    Logger.getLogger(HrWriter.class.getName()).error(e.getMessage());
                }
                wd.out.append("<div").append(WriterUtil.getAlignHTML(wd, align)).append("\">");
                for (int i = 0; i < columns; i++) {
                    wd.out.append(separatorChar);
                }
                wd.out.append("</div>");
            } else {
                wd.out.append("<hr");
                String height = hrTag.getStyleValue("height");
                String width = hrTag.getStyleValue("width");
                if (TidMobileTag.isDefined(align)) {
                    wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
                }
                // Height is written as the size attribute of the hr element.
                if (TidMobileTag.isDefined(height)) {
                    wd.out.append(" size=\"").append(height).append("\"");
                }
                if (TidMobileTag.isDefined(width)) {
                    wd.out.append(" width=\"").append(width).append("\"");
                }


                wd.out.append("/>");
            }
            // Counted once for a visible rule, whichever form was written.
            wd.out.incLines();
        }
    }
}
