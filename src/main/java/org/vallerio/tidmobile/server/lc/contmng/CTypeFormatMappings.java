package org.vallerio.tidmobile.server.lc.contmng;

import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.VideoFormatSupportValues;

/**
 * Maps content types to the format names the devices list in their format support groups
 * (imageFormatSupport, audioFormatSupport, ringtoneFormatSupport, videoFormatSupport).
 */
public class CTypeFormatMappings {

	/** content type -> format name */
	private static final Map FORMATS = new HashMap();

	static {
		// Keys are lowercase; the lookup lowercases the given type to match them.
		FORMATS.put("image/gif", "gif");
		FORMATS.put("image/jpeg", "jpg");
		FORMATS.put("image/png", "png");
		FORMATS.put("image/bmp", "bmp");
		FORMATS.put("image/vnd.wap.wbmp", "wbmp");
		FORMATS.put("image/svg+xml", "svg");
		FORMATS.put("audio/midi", "midi");
		FORMATS.put("audio/x-wav", "wav");
		FORMATS.put("audio/mpeg", "mp3");
		FORMATS.put("audio/amr", "amr");
		FORMATS.put("video/3gpp", VideoFormatSupportValues._3GPP);
		FORMATS.put("video/mp4", VideoFormatSupportValues.MP4);
		FORMATS.put("video/mpeg", VideoFormatSupportValues.MPEG);
		FORMATS.put("video/quicktime", VideoFormatSupportValues.MOV);
	}

	/**
	 * Gets the format name of a content type, e.g. "gif" for "image/gif"; null for a type with
	 * no format name (or null)
	 */
	public static String getFormatSupportValue(String contentType) {
		// The whole type is the key, so one with parameters, e.g. "image/gif; q=1", maps to null.
		return contentType == null ? null : (String) FORMATS.get(contentType.toLowerCase());
	}
}
