package org.vallerio.tidmobile.tags.writers.common;

import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.tags.ActionTag;

/**
 * Builds the event URLs that action tags raise.
 */
public class ActionUtil {

	/**
	 * WML pass that writes the actions shown as links, inside the card text.
	 */
	public static final int WML_INLINE_ACTION = 0;

	/**
	 * WML pass that writes the actions shown as buttons, as do elements of the card.
	 */
	public static final int WML_OUTLINE_ACTION = 1;

	/**
	 * Gets the URL that raises the action: the action id goes as _C and onclick as _E, the same
	 * event the WML do element sends.
	 * 
	 * @param wd
	 * @param actionTag
	 * @return the URL of the action
	 */
	public static String getLink(WriterData wd, ActionTag actionTag) {
		Map params = new HashMap();
		params.put("_C", actionTag.getId());
		params.put("_E", "onclick");
		// The URL is trimmed so no white space from getURL ends up inside the link.
		return WriterUtil.getURL(wd, params).trim();
	}

}
