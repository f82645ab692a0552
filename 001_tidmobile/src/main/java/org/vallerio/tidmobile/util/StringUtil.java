package org.vallerio.tidmobile.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers that take their arguments as plain text, not as regular expressions.
 */
public class StringUtil {

	/**
	 * Replaces every occurrence of a text. For example, replaceAll("a b c", " ", "") gives "abc".
	 * @param s the text to change
	 * @param from the text to look for
	 * @param to its replacement
	 * @return the changed text
	 */
	public static String replaceAll(String s, String from, String to) {
		if (from.length() == 0) {
			return s;
		}
		StringBuffer out = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(from, start)) > -1) {
			out.append(s.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		out.append(s.substring(start));
		return out.toString();
	}

	/**
	 * Splits a text at every occurrence of a separator, keeping the empty pieces. For example,
	 * split("30,,70", ",") gives {"30", "", "70"}.
	 * @param s the text to split
	 * @param separator the separator
	 * @return the pieces, at least one
	 */
	public static String[] split(String s, String separator) {
		List pieces = new ArrayList();
		if (separator.length() == 0) {
			pieces.add(s);
		} else {
			int start = 0;
			int pos;
			while ((pos = s.indexOf(separator, start)) > -1) {
				pieces.add(s.substring(start, pos));
				start = pos + separator.length();
			}
			pieces.add(s.substring(start));
		}
		return (String[]) pieces.toArray(new String[pieces.size()]);
	}
}
