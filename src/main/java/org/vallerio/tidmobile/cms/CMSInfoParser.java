package org.vallerio.tidmobile.cms;

/**
 * Tells the references to the content repository apart from other texts. A reference is
 * "cms:" followed by the path of a node, e.g. "cms:/site/texts/welcome".
 */
public class CMSInfoParser {

	/** Prefix of the references to the content repository */
	public static final String CMS_PREFIX = "cms:";

	/**
	 * Prefix of the resource ids a menu bound to the repository gives its item images (see
	 * MenuTag): "cmsuuid:" followed by the path of the image node.
	 */
	public static final String CMS_UUID_PREFIX = "cmsuuid:";

	/**
	 * Tells whether a text is a reference to the content repository; null gives false
	 */
	public static boolean isCMSDir(String text) {
		return text != null && text.startsWith(CMS_PREFIX);
	}

	/**
	 * Gets the repository path of a "cms:" or "cmsuuid:" reference, e.g. "/site/menu" for
	 * "cms:/site/menu". Any other text is taken as a path already and returned as it is.
	 */
	public static String getCMSLocation(String reference) {
		// "cms:" is tested first. The two prefixes never both match, because "cmsuuid:" does not
		// start with "cms:".
		if (isCMSDir(reference)) {
			return reference.substring(CMS_PREFIX.length());
		}
		// A null reference reaches this line, since isCMSDir returned false for it, and throws
		// NullPointerException.
		if (reference.startsWith(CMS_UUID_PREFIX)) {
			return reference.substring(CMS_UUID_PREFIX.length());
		}
		return reference;
	}
}
