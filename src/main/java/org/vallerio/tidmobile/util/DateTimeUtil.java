package org.vallerio.tidmobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.vallerio.tidmobile.context.Caller;
import org.vallerio.tidmobile.context.Context;

/**
 * Helpers for the date and time masks of datefields and timefields. A mask is a
 * java.text.SimpleDateFormat pattern such as "dd/MM/yyyy" or "HH:mm"; text quoted with ' is not
 * a field.
 */
public class DateTimeUtil {

	public static boolean isDefinedYear(String mask) {
		// Year matches both y and Y.
		return hasField(mask, "yY");
	}

	public static boolean isDefinedMonth(String mask) {
		return hasField(mask, "M");
	}

	public static boolean isDefinedDay(String mask) {
		return hasField(mask, "d");
	}

	public static boolean isDefinedHour(String mask) {
		// Hour matches all four hour letters of SimpleDateFormat: H, h, K and k.
		return hasField(mask, "HhKk");
	}

	public static boolean isDefinedMinute(String mask) {
		return hasField(mask, "m");
	}

	public static boolean isDefinedSecond(String mask) {
		return hasField(mask, "s");
	}

	/**
	 * Tells whether the mask, outside its quoted text, holds one of the pattern letters.
	 */
	private static boolean hasField(String mask, String letters) {
		if (mask == null) {
			return false;
		}
		boolean quoted = false;
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(i);
			// Each quote flips quoting, so a letter between quotes is text. "'mm' HH" has an hour
			// field but no minute field.
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && letters.indexOf(c) > -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a date from the context: the element of that name or, for a dotted name such as
	 * "user.birth", the property reached from the element "user". A Date or Calendar is taken as
	 * it is; a text is parsed with the mask.
	 * @param ctx the user's context
	 * @param name element name or dotted path
	 * @param javaDateMask mask of a date kept as text
	 * @return the date, or null when there is none or the text does not match the mask
	 */
	public static Calendar getCalendarOfContext(Context ctx, String name, String javaDateMask) {
		Object value = ctx.getOptionalElement(name);
		int dot = name.indexOf('.');
		// The dotted path is tried only when the full name holds no element. A name starting with
		// a dot is never split.
		if (value == null && dot > 0) {
			value = Caller.call(ctx.getOptionalElement(name.substring(0, dot)), name.substring(dot + 1));
		}
		Calendar out = null;
		if (value instanceof Calendar) {
			// A Calendar from the context is returned as the same object, so changing it changes
			// the context's value.
			out = (Calendar) value;
		} else if (value instanceof Date) {
			out = Calendar.getInstance();
			out.setTime((Date) value);
		} else if (value != null) {
			SimpleDateFormat format = new SimpleDateFormat(javaDateMask);
			// With lenient off, a text naming no real day, such as day 31 of February, gives null
			// instead of rolling into the next month.
			format.setLenient(false);
			try {
				out = Calendar.getInstance();
				out.setTime(format.parse(value.toString()));
			} catch (ParseException e) {
				out = null;
			}
		}
		return out;
	}
}
