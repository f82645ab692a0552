package org.vallerio.tidmobile.util;

import java.util.regex.Pattern;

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
		// The from text is plain text, not a pattern. An empty from puts to at both ends and
		// between every character.
		return s.replace(from, to);
	}

	/**
	 * Splits a text at every occurrence of a separator, keeping the empty pieces. For example,
	 * split("30,,70", ",") gives {"30", "", "70"}.
	 * @param s the text to split
	 * @param separator the separator
	 * @return the pieces, at least one
	 */
	public static String[] split(String s, String separator) {
		// Pattern.quote keeps separators such as "." or "|" literal, and limit -1 keeps trailing
		// empty pieces: "a," gives {"a", ""}.
		return s.split(Pattern.quote(separator), -1);
	}
}
