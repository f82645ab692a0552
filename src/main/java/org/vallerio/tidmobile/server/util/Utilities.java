package org.vallerio.tidmobile.server.util;

import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;

/**
 * Device helpers of the runtime
 */
public class Utilities {

	/**
	 * Gets the markup the device prefers as one of the four markups written by the tags:
	 * "html_web_3_2", "html_wi_imode", "wml_1" or "xhtml_mp".
	 * The capability "preferredPageMarkupLanguage" names the exact markup: "wml_1_1", "wml_1_3"
	 * are WML; "html_wi_oma_xhtmlmp_1_0", "html_wi_w3_xhtmlbasic" and the i-mode XHTML ones
	 * ("html_wi_imode_htmlx_1") are XHTML-MP; the other "html_wi_imode_..." are i-mode HTML;
	 * anything else ("html_web_3_2", "html_web_4_0") is web HTML.
	 */
	public static String getPrefMarkupNormalized(Device device) throws DeviceManagerException {
		String markup = device.getCapabilityValue("preferredPageMarkupLanguage");
		// Matching is case-sensitive; any value not matched below ends as web HTML.
		if (markup.startsWith("wml")) {
			return "wml_1";
		}
		// Must run before the i-mode test, since "html_wi_imode_htmlx_1" also starts with
		// "html_wi_imode".
		if (markup.indexOf("xhtml") != -1 || markup.startsWith("html_wi_imode_htmlx")) {
			return "xhtml_mp";
		}
		if (markup.startsWith("html_wi_imode")) {
			return "html_wi_imode";
		}
		return "html_web_3_2";
	}
}
