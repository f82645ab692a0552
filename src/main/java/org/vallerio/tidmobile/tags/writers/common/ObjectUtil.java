package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.server.lc.contmng.AudioHint;
import org.vallerio.tidmobile.server.lc.contmng.CTypeFormatMappings;
import org.vallerio.tidmobile.server.lc.contmng.ContentAdapterFactory;
import org.vallerio.tidmobile.server.lc.contmng.VideoHint;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.ObjectTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Methods to write an object tag: its data URL, its attributes and styles, and the image that
 * stands for it where the object itself cannot be shown.
 */
public class ObjectUtil {

	/**
	 * Determines if the device of the user shows SVG. The object type, for example
	 * image/svg+xml, must map to a format of the device's imageFormatSupport group, as plain
	 * images do. If the device cannot be read, SVG counts as not supported.
	 */
	public static boolean supportSVG(Context ctx, ObjectTag objectTag) {
		boolean out = false;
		try {
			String format = CTypeFormatMappings.getFormatSupportValue(objectTag.getType());
			Map imageFormatSupport = ContextUtil.getUserDevice(ctx).getCapabilityGroupValues("imageFormatSupport");
			// A type with no format mapping gives null and counts as unsupported. Only the
			// presence of the key is checked, not its value.
			if (format != null && imageFormatSupport != null && imageFormatSupport.containsKey(format)) {
				out = true;
			}
		} catch (Throwable e) {
			// Logged only at debug level, so the caller just sees false.
			Logger.getLogger(ObjectUtil.class.getName()).debug(e.getMessage(), e);
		}
		return out;
	}

	/**
	 * Gets the URL of the object data. A CMS reference gives its repository URL; any other data,
	 * resolved against the context when the tag asks so, is completed against the application
	 * unless it is absolute. An object with no data but a resource id takes the URL of the video or
	 * audio instance of its type, or for any other type the image, chosen for the device.
	 * 
	 * @return the URL, "" when there is none
	 */
	public static String getData(WriterData wd, ObjectTag objectTag) throws IOException {
		String out = "";
		String data = objectTag.getData();
		if (TidMobileTag.isDefined(data)) {
			if (CMSInfoParser.isCMSDir(data)) {
				// CMS references go to the repository as given. getData(wd) is not called, so no
				// context resolution applies to them.
				out = CMSFacade.getInstance().getURL(data, true);
			} else {
				// Resolving against the context can yield an empty value. Only a defined, relative
				// result gets completed.
				out = objectTag.getData(wd);
				if (TidMobileTag.isDefined(out) && !MiscUtilities.isAbsolute(out)) {
					out = URLManager.getInstance().getCompletedURL(out, wd.getContext());
				}
			}
		} else if (TidMobileTag.isDefined(objectTag.getResourceid())) {
			String type = objectTag.getType();
			// The type is matched by prefix, so video/3gpp and audio/amr both count. An undefined
			// type falls to the image branch.
			if (TidMobileTag.isDefined(type) && (type.startsWith("video") || type.startsWith("audio"))) {
				out = getMediaData(wd, objectTag, type.startsWith("video"));
			} else {
				out = ImageUtil.getImgTarget(wd, getImage(wd, objectTag));
			}
		}
		// The CMS, media and image lookups may return null, so callers always get a string back.
		if (out == null) {
			out = "";
		}
		return out;
	}

	/**
	 * Gets the URL of the video or audio instance of the object's resource that suits the device,
	 * as links of that type take it; "" when the device takes none or it cannot be had.
	 */
	private static String getMediaData(WriterData wd, ObjectTag objectTag, boolean video) {
		String out = "";
		try {
			String resourceid = objectTag.getResourceid(wd);
			String language = ContextUtil.getUserLanguage(wd.getContext());
			if (video) {
				out = ContentAdapterFactory.getInstance().newVideoAdapter().getBestURLForResource(resourceid, wd.getDevice(), new VideoHint(), language, true);
			} else {
				out = ContentAdapterFactory.getInstance().newAudioAdapter().getBestURLForResource(resourceid, wd.getDevice(), new AudioHint(), language, true);
			}
			// A malformed or empty adapter result becomes "" rather than a broken URL.
			out = LinkUtil.isTargetWellFormed(out) ? URLManager.getInstance().getCompletedURL(out, wd.getContext()) : "";
		} catch (Throwable e) {
			// Any failure is logged without its stack trace, and no exception reaches the caller.
			Logger.getLogger(ObjectUtil.class.getName()).error(e.getMessage());
		}
		return out;
	}

	/**
	 * Gets the attributes of the object element, each one written only when it is defined and
	 * each one starting with a space, in the order id, type, name, archive, codebase, codetype,
	 * declare, standby, usemap.
	 */
	public static String getAttributesObject(ObjectTag objectTag) {
		StringBuffer buf = new StringBuffer();
		putAttribute(buf, "id", objectTag.getId());
		putAttribute(buf, "type", objectTag.getType());
		putAttribute(buf, "name", objectTag.getName());
		putAttribute(buf, "archive", objectTag.getArchive());
		putAttribute(buf, "codebase", objectTag.getCodebase());
		putAttribute(buf, "codetype", objectTag.getCodetype());
		// declare is a flag, so any value other than false writes declare="declare".
		if (TidMobileTag.isDefined(objectTag.getDeclare()) && !"false".equals(objectTag.getDeclare())) {
			putAttribute(buf, "declare", "declare");
		}
		putAttribute(buf, "standby", objectTag.getStandby());
		putAttribute(buf, "usemap", objectTag.getUsemap());
		return buf.toString();
	}

	/**
	 * Gets the style attribute of the object element from its width, height, border-style and
	 * border-width styles, each as "name:value;". Returns "" when none is defined.
	 */
	public static String getStyleObject(ObjectTag objectTag) {
		String out = "";
		String width = objectTag.getStyleValue("width");
		String height = objectTag.getStyleValue("height");
		String border_style = objectTag.getStyleValue("border-style");
		String border_width = objectTag.getStyleValue("border-width");
		StringBuffer buf = new StringBuffer();
		if (TidMobileTag.isDefined(width)) {
			buf.append("width:").append(width).append(";");
		}
		if (TidMobileTag.isDefined(height)) {
			buf.append("height:").append(height).append(";");
		}
		if (TidMobileTag.isDefined(border_style)) {
			buf.append("border-style:").append(border_style).append(";");
		}
		if (TidMobileTag.isDefined(border_width)) {
			buf.append("border-width:").append(border_width).append(";");
		}
		if (buf.length() > 0) {
			// The leading space lets the caller append this right after the element name or
			// another attribute.
			out = " style=\"" + buf.toString() + "\"";
		}
		return out;
	}

	/**
	 * Gets the image that stands for the object. Its id is the object id plus "_img". It takes the
	 * object's resource id when there is one, else the object data as its source. The object's
	 * image styles and its transcode style go to the image, so an SVG marked for transcoding is
	 * turned into an image the device shows.
	 */
	public static ImageTag getImage(WriterData wd, ObjectTag objectTag) throws IOException {
		ImageTag it = new ImageTag(objectTag.getId() + "_img", objectTag.getId());
		if (TidMobileTag.isDefined(objectTag.getResourceid())) {
			// A resource id wins over data when both are set.
			it.setResourceid(objectTag.getResourceid(wd));
		} else {
			String data = objectTag.getData();
			// CMS references stay raw for the image to resolve. Other data is resolved against the
			// context first.
			if (CMSInfoParser.isCMSDir(data)) {
				it.setSrc(data);
			} else {
				it.setSrc(objectTag.getData(wd));
			}
		}
		if (objectTag.getStylesImage() != null) {
			it.setStyleValues(objectTag.getStylesImage());
		}
		if (objectTag.getStyleValueAsBoolean("transcode")) {
			it.setTranscode(true);
		}
		// Set after the image styles, so the object's border-width replaces any the image styles
		// carried. An undefined value is passed on as well.
		it.setStyleValue("border-width", objectTag.getStyleValue("border-width"));
		return it;
	}

	/**
	 * Values are written as given, inside double quotes.
	 */
	private static void putAttribute(StringBuffer buf, String name, String value) {
		if (TidMobileTag.isDefined(value)) {
			buf.append(" ").append(name).append("=\"").append(value).append("\"");
		}
	}

}
