/*
 * Writes an image tag as an img element for WML, XHTML MP and i-mode style HTML. The source comes
 * either from the localsrc style, on devices with the openWaveExtensionsXhtmlSupport capability,
 * or from the path of the Instance that ImageUtil.getImageInfo returns. When that path is used,
 * the Instance's width and height features size the element. When no source is defined, only the
 * alt text is written, and inside the element the alt attribute falls back to the tag id.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.server.lc.contmng.Instance;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ImageUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ImageWriter {

    public static void wml_1(WriterData wd, ImageTag imageTag)
            throws IOException {
        if (imageTag.isVisible(wd.getContext())) {
	    boolean OPWV_XHTML_EXTENSIONS_SUPPORT =
		    ContextUtil.getUserDeviceCapabilityAsBoolean("openWaveExtensionsXhtmlSupport",
	    wd.getContext());
	    String localsrc = imageTag.getStyleValue("localsrc");
	    String imgTarget = null;
	    String width =  imageTag.getStyleValue("width");
	    String height = imageTag.getStyleValue("height");

	    // localsrc wins only when the capability is true and localsrc is not null; then width and
	    // height keep their style values.
	    if (OPWV_XHTML_EXTENSIONS_SUPPORT && (localsrc != null)) {

		    imgTarget = localsrc;

	    } else {

            // Any Throwable from the lookup is logged and swallowed, so rendering continues and,
            // if no path was set, falls back to alt text.
            try {

                Instance dev = ImageUtil.getImageInfo(wd, imageTag);
                imgTarget = dev.getPath();

                // Instance features replace the style width and height only when the instance has
                // a defined path.
                if (TidMobileTag.isDefined(imgTarget)) {

                    width =  dev.getFeature("width");
                    height = dev.getFeature("height");
                }

            } catch (Throwable e) {

                Logger.getLogger(ImageWriter.class.getName()).error(e.getMessage());
                
            }

	    }

	    if (TidMobileTag.isDefined(imgTarget)) {

		    wd.out.append("<img alt=\"");

			    String alt = imageTag.getAlt();

			    if (TidMobileTag.isDefined(alt)) {

				    // A defined alt is written through writeText, while the id fallback is
				    // appended directly to the output.
				    wd.writeText(alt);

			    } else {

				    wd.out.append(imageTag.getId());
			    }

		    // The element gets either localsrc or src, never both, and this test matches the one
		    // that picked the source above.
		    if (OPWV_XHTML_EXTENSIONS_SUPPORT && localsrc != null) {
			    wd.out.append("\" localsrc=\"").append(imgTarget).append("\"");
		    } else {
			    wd.out.append("\" src=\"").append(imgTarget).append("\"");
		    }

                if (TidMobileTag.isDefined(width)) {

                    wd.out.append(" width=\"").append(width).append("\"");

                }

                if (TidMobileTag.isDefined(height)) {

                    wd.out.append(" height=\"").append(height).append("\"");

                }

                wd.out.append("/>");
	    } else {

		    // With no image source only the alt text is written, without the id fallback used
		    // inside the attribute.
		    wd.writeText(imageTag.getAlt());
	    }
        }

    }

    public static void xhtml_mp(WriterData wd, ImageTag imageTag)
            throws IOException {
        if (imageTag.isVisible(wd.getContext())) {
	    boolean OPWV_XHTML_EXTENSIONS_SUPPORT =
		ContextUtil.getUserDeviceCapabilityAsBoolean("openWaveExtensionsXhtmlSupport",
		wd.getContext());
	    String localsrc = imageTag.getStyleValue("localsrc");
	    String imgTarget = null;
	    // Unlike the WML variant, width and height start null, so style values are never used;
	    // only instance features size the image.
	    String width = null;
	    String height = null;

            if (OPWV_XHTML_EXTENSIONS_SUPPORT && TidMobileTag.isDefined(localsrc)) {

                imgTarget = localsrc;

            } else {

                try {

                    Instance dev = ImageUtil.getImageInfo(wd, imageTag);
                    imgTarget = dev.getPath();

                    if (TidMobileTag.isDefined(imgTarget)) {

                        width =  dev.getFeature("width");
                        height = dev.getFeature("height");
                    }

                } catch (Throwable e) {

                    Logger.getLogger(ImageWriter.class.getName()).error(e.getMessage());
                
                }

            }

	    if (TidMobileTag.isDefined(imgTarget)) {

		wd.out.append("<img id=\"").append(imageTag.getId()).append("\" alt=\"");

			String alt = imageTag.getAlt();

			if (TidMobileTag.isDefined(alt)) {

				wd.writeText(alt);

			} else {

				wd.out.append(imageTag.getId());
			}

		wd.out.append("\"");

		// Width and height are written only with src; a localsrc image gets neither.
		if (OPWV_XHTML_EXTENSIONS_SUPPORT && (localsrc != null)) {
                    wd.out.append(" localsrc=\"").append(imgTarget).append("\"");
		} else {
                    wd.out.append(" src=\"").append(imgTarget).append("\"");

                    if (TidMobileTag.isDefined(width)) {

                        wd.out.append(" width=\"").append(width).append("\"");

                    }

                    if (TidMobileTag.isDefined(height)) {

                        wd.out.append(" height=\"").append(height).append("\"");

                    }

                }

		// style
		String style = ImageUtil.getStylesImage(wd, imageTag);

		if (TidMobileTag.isDefined(style)) {
		    wd.out.append(" style=\"").append(style).append("\"");
		}

		wd.out.append("/>");

	    } else {
		wd.writeText(imageTag.getAlt());
	    }
        }
    }

    public static void html_wi_imode(WriterData wd, ImageTag imageTag)
            throws IOException {
        // This variant never uses localsrc; the image always comes from the instance lookup.
        if (imageTag.isVisible(wd.getContext())) {
		    String imgTarget = null;
		    String width = imageTag.getStyleValue("width");
		    String height = imageTag.getStyleValue("height");

            try {

                Instance dev = ImageUtil.getImageInfo(wd, imageTag);
                imgTarget = dev.getPath();

                if (TidMobileTag.isDefined(imgTarget)) {

                    width =  dev.getFeature("width");
                    height = dev.getFeature("height");
                }

            } catch (Throwable e) {

                Logger.getLogger(ImageWriter.class.getName()).error(e.getMessage());

            }

		    if (TidMobileTag.isDefined(imgTarget)) {
			wd.out.append("<img ");

			String align = imageTag.getStyleValue("align");
			String border = imageTag.getStyleValue("border-width");
			String margin = imageTag.getStyleValue("margin");

			// Each attribute is followed by a space, and alt and src are written last.
			if (TidMobileTag.isDefined(align))
				wd.out.append("align=\"").append(align).append("\" ");

                if (TidMobileTag.isDefined(width)) {

                    wd.out.append("width=\"").append(width).append("\" ");

                }

                if (TidMobileTag.isDefined(height)) {

                    wd.out.append("height=\"").append(height).append("\" ");

                }

			if (TidMobileTag.isDefined(border))
				wd.out.append("border=\"").append(border).append("\" ");

			// One margin value is written as both hspace and vspace; for example, margin 4 gives
			// hspace="4" vspace="4".
			if (TidMobileTag.isDefined(margin)) {
				wd.out.append("hspace=\"").append(margin).append("\" ");
				wd.out.append("vspace=\"").append(margin).append("\" ");
			}

			wd.out.append("alt=\"");

				String alt = imageTag.getAlt();

				if (TidMobileTag.isDefined(alt)) {

					wd.writeText(alt);

				} else {

					wd.out.append(imageTag.getId());
				}

			wd.out.append("\" src=\"").append(imgTarget).append("\"/>");

		    } else {
				wd.writeText(imageTag.getAlt());
		    }
        }
    }

}
