package org.vallerio.tidmobile.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the writers share: colours, paths and i-mode emoji.
 */
public class MiscUtilities {

	/**
	 * i-mode emoji by code: the keypad digits "0" to "9", the telephone and the phonebook entry.
	 * Values are the Shift_JIS codes Japanese handsets take as numeric character references.
	 */
	private static final Map EMOJI_SJIS = new HashMap();

	/**
	 * The same emoji as Unicode private-use code points, for handsets outside Japan.
	 */
	private static final Map EMOJI_UNICODE = new HashMap();

	static {
		// Keypad digits 1 to 9 follow each other, and 0 comes after 9
		for (int i = 1; i <= 9; i++) {
			EMOJI_SJIS.put(Integer.toString(i), new Integer(0xF986 + i));
			EMOJI_UNICODE.put(Integer.toString(i), new Integer(0xE6E1 + i));
		}
		EMOJI_SJIS.put("0", new Integer(0xF990));
		EMOJI_UNICODE.put("0", new Integer(0xE6EB));
		// Telephone
		EMOJI_SJIS.put("_MYMW_IMG_TELEPHONE", new Integer(0xF8E8));
		EMOJI_UNICODE.put("_MYMW_IMG_TELEPHONE", new Integer(0xE687));
		// Memo, for the phonebook entry
		EMOJI_SJIS.put("_MYMW_IMG_PHONEBOOKADDER", new Integer(0xF8EA));
		EMOJI_UNICODE.put("_MYMW_IMG_PHONEBOOKADDER", new Integer(0xE689));
	}

	/**
	 * Turns a colour of the form "rgb(r, g, b)", as the style sheets give it, into "#rrggbb".
	 * For example, "rgb(255, 0, 16)" gives "#ff0010". Any other value (a name, "#rrggbb", null)
	 * is returned as it is.
	 * @param color the colour
	 * @return the colour for a markup attribute
	 */
	public static String rgbToHex(String color) {
		if (color == null) {
			return null;
		}
		String c = color.trim();
		// "rgb(" matches in any case, but the text inside the parentheses must split into exactly
		// three comma pieces. "rgb(1,2)" comes back unchanged.
		if (!c.toLowerCase().startsWith("rgb(") || !c.endsWith(")")) {
			// The text is returned untrimmed, so " red " keeps its spaces.
			return color;
		}
		String[] parts = StringUtil.split(c.substring(4, c.length() - 1), ",");
		if (parts.length != 3) {
			return color;
		}
		StringBuffer out = new StringBuffer("#");
		for (int i = 0; i < 3; i++) {
			int value;
			try {
				// Each piece is trimmed, so spaces after the commas are allowed. A non-number such
				// as "50%" returns the colour unchanged.
				value = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				return color;
			}
			// A value under 16 gets a leading zero so each channel takes two hex digits: 5 gives
			// "05" and 16 gives "10".
			if (value < 16) {
				out.append('0');
			}
			out.append(Integer.toHexString(value));
		}
		return out.toString();
	}

	/**
	 * Removes every white space character, e.g. "user. name" gives "user.name".
	 */
	public static String deleteWhiteSpaces(String s) {
		// A null s throws NullPointerException.
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isWhitespace(c)) {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Tells whether a path is a URL with a scheme and host part, such as "http://host/a.gif".
	 */
	public static boolean isURL(String path) {
		// The scheme must start with a letter and be followed by "://", so "mailto:x" and "cms:/t"
		// are not URLs.
		return path != null && path.matches("[A-Za-z][A-Za-z0-9+.\\-]*://.*");
	}

	/**
	 * Tells whether a path is an absolute file path: "/dir/a.gif", "\\dir\\a.gif" or
	 * "C:\\dir\\a.gif". Relative paths such as "img/a.gif" give false.
	 */
	public static boolean isAbsolute(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		if (path.charAt(0) == '/' || path.charAt(0) == '\\') {
			return true;
		}
		// A drive letter alone, as in "C:", or a drive-relative path like "C:a.gif", gives false.
		return path.length() > 2 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':'
				&& (path.charAt(2) == '\\' || path.charAt(2) == '/');
	}

	/**
	 * Gets the i-mode emoji for a code, as a numeric character reference. Handsets of the
	 * "japan" region (or of no region) take the Shift_JIS code, the others the Unicode one.
	 * For example, "1" gives "&amp;#63879;" in Japan.
	 * @param code "0" to "9", "_MYMW_IMG_TELEPHONE" or "_MYMW_IMG_PHONEBOOKADDER"
	 * @param imodeRegion the device's imodeRegion capability
	 * @return the reference, or "" for an unknown code
	 */
	public static String getEmoji(String code, String imodeRegion) {
		// A blank region, "none" or "japan" picks Shift_JIS. Regions are trimmed and compared
		// without case.
		boolean japan = imodeRegion == null || imodeRegion.trim().length() == 0
				|| "none".equalsIgnoreCase(imodeRegion.trim())
				|| "japan".equalsIgnoreCase(imodeRegion.trim());
		Integer value = (Integer) (japan ? EMOJI_SJIS : EMOJI_UNICODE).get(code);
		if (value == null) {
			return "";
		}
		// The reference is written in decimal, not hex.
		return "&#" + value.intValue() + ";";
	}
}
