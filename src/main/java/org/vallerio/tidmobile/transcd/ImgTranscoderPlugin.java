package org.vallerio.tidmobile.transcd;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.server.lc.URLManager;
import org.vallerio.tidmobile.server.lc.contmng.ImageHint;

/**
 * Transcodes images through the transcoder servlet of the web application (TranscoderServlet).
 */
public class ImgTranscoderPlugin {

	/** Formats a transcoded image is written in, the first the device takes */
	private static final String[] FORMATS = { "png", "gif", "jpg", "wbmp", "bmp" };

	/**
	 * Query pairs are joined with an escaped ampersand so the URL can go into a markup attribute
	 * as it is.
	 */
	private static final String AMP = "&amp;";

	/**
	 * Gets the URL, relative to the web application and ready for the markup, of the image at
	 * src scaled for the device: to the size the hint makes available, or, when it makes none,
	 * shrunk to fit inside the device's display keeping its proportions; in its own format when the
	 * device takes it (told by the extension of src), else in the first of FORMATS it takes.
	 *
	 * @param src the image: a path of the web application, an absolute file path, a URL or a
	 *            "cms:" reference
	 */
	public String getURL(String src, ImageHint hint, Device device) throws DeviceManagerException,
			UnsupportedEncodingException {
		int width = hint.getAvailableWidth();
		int height = hint.getAvailableHeight();
		boolean aspectRatio = hint.isAspectRatio();
		// The display maximum is used only when both available sizes are -1, and then proportions
		// are always kept. For example, on a 128 x 160 display this asks for
		// width=128&amp;height=160&amp;aspect-ratio=true.
		if (width == -1 && height == -1) {
			width = hint.getMaxWidth();
			height = hint.getMaxHeight();
			aspectRatio = true;
		}
		StringBuffer url = new StringBuffer(URLManager.TRANSCODER);
		// src is URL-encoded as UTF-8, so its slashes, colons and ampersands reach the servlet
		// inside the one url parameter.
		url.append("?url=").append(URLEncoder.encode(src, "UTF-8"));
		url.append(AMP).append("width=").append(width).append(AMP).append("height=").append(height);
		if (aspectRatio) {
			url.append(AMP).append("aspect-ratio=true");
		}
		if (hint.getQuality() != null) {
			url.append(AMP).append("quality=").append(hint.getQuality());
		}
		Map formats = device.getCapabilityGroupValues("imageFormatSupport");
		// the extension of src when the device takes it, else the first of FORMATS it takes
		String format = src.substring(src.lastIndexOf('.') + 1).toLowerCase();
		// The loop stops at the first format the device takes. When it takes none, format ends as
		// "bmp" and no format parameter is added.
		for (int i = 0; i < FORMATS.length && !formats.containsKey(format); i++) {
			format = FORMATS[i];
		}
		if (formats.containsKey(format)) {
			url.append(AMP).append("format=").append(format);
		}
		return url.toString();
	}
}
