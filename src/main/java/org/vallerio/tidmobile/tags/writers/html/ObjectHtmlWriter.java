/*
 * Renders an object tag as HTML for the requesting device, either as an <object> element or as a
 * fallback image. It checks whether the device inherits from two browser families, then looks at
 * the tag's MIME type, the device's SVG support and the "transcode" style. It then appends an
 * <object> element to wd.out, built from ObjectUtil's data, attributes and style, or passes the
 * work to an ImageTag built by ObjectUtil.getImage. An invisible tag writes nothing.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.devmgt.exception.DeviceNotFoundException;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.ObjectTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.ObjectUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ObjectHtmlWriter {

	public static void write(WriterData wd, ObjectTag objectTag)
			throws IOException {
		if (objectTag.isVisible(wd.getContext())) {
			// Stays false when the device lookup fails. Both exceptions are only logged at debug
			// level, so rendering goes on with the non-image branches.
			boolean msie = false;
			try {
				msie = wd.getDevice().inheritsFrom("msie50_generic")
						|| wd.getDevice().inheritsFrom("ms_mobile_browser_ver1");
			} catch (DeviceNotFoundException e) {
				Logger.getLogger(ObjectHtmlWriter.class.getName()).debug(
						e.getMessage());
			} catch (DeviceManagerException e) {
				Logger.getLogger(ObjectHtmlWriter.class.getName()).debug(
						e.getMessage());
			}
			String type = objectTag.getType();
			boolean definedType = TidMobileTag.isDefined(objectTag.getType());
			boolean transcode = objectTag.getStyleValueAsBoolean("transcode");
			// An undefined type skips every SVG and image branch and reaches the final else, so it
			// is still written as an <object>.
			if (definedType && type.endsWith("svg+xml")
					&& ObjectUtil.supportSVG(wd.getContext(), objectTag)) {
				wd.out.append("<object data=\"")
						.append(ObjectUtil.getData(wd, objectTag)).append("\"");
				wd.out.append(ObjectUtil.getAttributesObject(objectTag));
				wd.out.append(ObjectUtil.getStyleObject(objectTag));
				wd.out.append("/>");
			} else if (definedType && type.endsWith("svg+xml")
					&& !ObjectUtil.supportSVG(wd.getContext(), objectTag)
					&& transcode) {
				// SVG not supported by the device: transcode it to an image
				ImageTag it = ObjectUtil.getImage(wd, objectTag);
				it.write_html_web_3_2(wd);
			} else if (msie && definedType && type.startsWith("image/")) {
				ImageTag it = ObjectUtil.getImage(wd, objectTag);
				it.write_html_web_3_2(wd);
			} else {
				wd.out.append("<object data=\"")
						.append(ObjectUtil.getData(wd, objectTag)).append("\"");
				wd.out.append(ObjectUtil.getAttributesObject(objectTag));
				wd.out.append(ObjectUtil.getStyleObject(objectTag));
				wd.out.append("/>");
			}
		}

	}
}
