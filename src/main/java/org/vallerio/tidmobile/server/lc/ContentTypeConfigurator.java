package org.vallerio.tidmobile.server.lc;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.server.util.Utilities;

/**
 * Chooses the content type of the pages written for a device
 */
public class ContentTypeConfigurator {

	/** Character set the pages are written in */
	public static final String CHARSET = "ISO-8859-1";

	/**
	 * Gets the content type, with its charset, of the markup the device prefers: WML is
	 * text/vnd.wap.wml; HTML (web and i-mode) is text/html; XHTML-MP is
	 * application/vnd.wap.xhtml+xml when the request's Accept header is absent, lists it or lists
	 * the wildcard type, else application/xhtml+xml when it lists that, else text/html. If the
	 * device markup cannot be read, text/html is given.
	 */
	public static String getContentType(Device device, HttpServletRequest request) {
		// Used only when the markup cannot be read; it falls through to text/html below.
		String markup = "html_web_3_2";
		try {
			markup = Utilities.getPrefMarkupNormalized(device);
		} catch (DeviceManagerException e) {
			Logger.getLogger(ContentTypeConfigurator.class.getName()).error(e.getMessage());
		}
		String type = "text/html";
		if ("wml_1".equals(markup)) {
			type = "text/vnd.wap.wml";
		} else if ("xhtml_mp".equals(markup)) {
			String accept = request.getHeader("Accept");
			// indexOf is a plain substring test, so the order and q-values of the Accept header
			// are ignored.
			if (accept == null || accept.indexOf("application/vnd.wap.xhtml+xml") != -1
					|| accept.indexOf("*/*") != -1) {
				type = "application/vnd.wap.xhtml+xml";
			} else if (accept.indexOf("application/xhtml+xml") != -1) {
				type = "application/xhtml+xml";
			}
		}
		// E.g. a WML device gets "text/vnd.wap.wml; charset=ISO-8859-1".
		return type + "; charset=" + CHARSET;
	}
}
