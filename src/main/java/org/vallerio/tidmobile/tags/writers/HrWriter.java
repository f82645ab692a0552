/*
 * Renders a horizontal-rule tag for WML, i-mode style HTML and XHTML MP. A display-as of image
 * with a resource id defined draws an image through HrUtil. Otherwise the method writes either a
 * run of separator characters sized to the device's display width or, in the HTML variants, a real
 * hr element. Align defaults to center, and each visible rule counts one line on the output.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.HrUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class HrWriter {

    /**
     * When inCard is true the rule is written without its own p element.
     */
    public static void wml_1(WriterData wd, HrTag hrTag, boolean inCard) throws IOException {
        if (hrTag.isVisible(wd.getContext())) {
	    String DISPLAY_AS = hrTag.getStyleValue("display-as");
	    String align = hrTag.getStyleValue("align");

	    // align
	    if (!TidMobileTag.isDefined(align)) {
		    align = "center";
	    }

	    if ("image".equals(DISPLAY_AS) && TidMobileTag.isDefined(hrTag.getResourceid())) {

		    if (!inCard) {
			    wd.out.append("<p align=\"").append(align).append("\">");
		    }

		    HrUtil.putImage(wd, hrTag);

		    if (!inCard) {
			    wd.out.append("</p>");
		    }

	    } else {

		    String separatorChar = hrTag.getStyleValue("separator-char");
		    if (!TidMobileTag.isDefined(separatorChar)) {
			    separatorChar = ".";
		    }

		    // The width falls back to 10 columns, and a successful read of
		    // typicalDisplayCharactersX replaces it. Example: a capability of 16 with no
		    // separator-char gives sixteen dots; a failed read logs the message and gives ten.
		    int columns = 10;

		    try {

			    columns = wd.getDevice().getCapabilityValueAsInt("typicalDisplayCharactersX");

		    } catch (Exception e) {

			    Logger.getLogger(HrWriter.class.getName()).error(e.getMessage());

		    }

		    if (!inCard) {
			    wd.out.append("<p align=\"").append(align).append("\">");
		    }

		    for (int i = 0; i < columns; i++) {
			    wd.out.append(separatorChar);
		    }

		    if (!inCard) {
			    wd.out.append("</p>");
		    }
	    }

    	// incLines runs for every visible rule, whichever branch drew it.
    	wd.out.incLines();

        }    
    }

    public static void html_wi_imode(WriterData wd, HrTag hrTag)
            throws IOException {
        if (hrTag.isVisible(wd.getContext())) {
	    String DISPLAY_AS = hrTag.getStyleValue("display-as");
	    String align = hrTag.getStyleValue("align");

	    // align
	    if (!TidMobileTag.isDefined(align)) {
		    align = "center";
	    }

	    if ("image".equals(DISPLAY_AS) && TidMobileTag.isDefined(hrTag.getResourceid())) {

		    wd.out.append("<div align=\"").append(align).append("\">");
		    HrUtil.putImage(wd, hrTag);
		    wd.out.append("</div>");

	    } else if ("character".equals(DISPLAY_AS)) {

		    String separatorChar = hrTag.getStyleValue("separator-char");
		    if (!TidMobileTag.isDefined(separatorChar)) {
			    separatorChar = ".";
		    }

		    int columns = 10;

		    try {
			    columns = wd.getDevice().getCapabilityValueAsInt("typicalDisplayCharactersX");
		    } catch (Exception e) {
			    Logger.getLogger(HrWriter.class.getName()).error(e.getMessage());
		    }

		    wd.out.append("<div align=\"").append(align).append("\">");

		    for (int i = 0; i < columns; i++) {
			    wd.out.append(separatorChar);
		    }

		    wd.out.append("</div>");

	    } else {

		    wd.out.append("<hr");

		    String height = hrTag.getStyleValue("height");
		    String width = hrTag.getStyleValue("width");

		    // align
		    if (align != null) {
			wd.out.append(" align=\"" + align + "\"");
		    }

		    // height
		    if (height != null) {
			wd.out.append(" size=\"" + height + "\"");
		    }

		    // width
		    if (width != null) {
			wd.out.append(" width=\"" + width + "\"");
		    }

		    wd.out.append("/>");
	    }

    	wd.out.incLines();
        }
    }

    public static void xhtml_mp(WriterData wd, HrTag hrTag) throws IOException {
        if (hrTag.isVisible(wd.getContext())) {
	    String DISPLAY_AS = hrTag.getStyleValue("display-as");
	    String align = hrTag.getStyleValue("align");

	    // align
	    if (!TidMobileTag.isDefined(align)) {
		align = "center";
	    }

	    if ("image".equals(DISPLAY_AS) && TidMobileTag.isDefined(hrTag.getResourceid())) {

		wd.out.append("<div style=\"text-align:").append(align).append("\">");
		HrUtil.putImage(wd, hrTag);
		wd.out.append("</div>");

	    } else if ("character".equals(DISPLAY_AS)) {

		String separatorChar = hrTag.getStyleValue("separator-char");
		if (!TidMobileTag.isDefined(separatorChar)) {
		    separatorChar = ".";
		}

		int columns = 10;

		try {

		    columns = wd.getDevice().getCapabilityValueAsInt("typicalDisplayCharactersX");

		} catch (Exception e) {

		    Logger.getLogger(HrWriter.class.getName()).error(e.getMessage());
		}

		wd.out.append("<div style=\"text-align:").append(align).append("\">");

		for (int i = 0; i < columns; i++) {

		    wd.out.append(separatorChar);

		}

		wd.out.append("</div>");

	    } else {

		wd.out.append("<hr");

		// The id is written only if defined; every other look comes from the style string HrUtil
		// builds.
		if (TidMobileTag.isDefined(hrTag.getId())) {
		    wd.out.append(" id=\"").append(hrTag.getId()).append("\"");
		}

		// style
		String style = HrUtil.getStylesHr(wd, hrTag);

		if (TidMobileTag.isDefined(style)) {
		    wd.out.append(" style=\"").append(style).append("\"");
		}

		wd.out.append("/>");
	    }

    	wd.out.incLines();
        }
    }

}
