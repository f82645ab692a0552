package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Methods to write a datefield: its day, month and year entry fields, the disabled field with the
 * link to the chained fields (menus or calendar) that choose the date, and the cells of the
 * calendar itself.
 */
public class DatefieldUtil {

	/** Literal key of each month, keyed by the zero-based Calendar month as a string */
	public static final Map MONTHS = new HashMap();
	static {
		// Keys are strings, so a month must be looked up with
		// Integer.toString(cal.get(Calendar.MONTH)), not with the int.
		MONTHS.put("0", "January");
		MONTHS.put("1", "February");
		MONTHS.put("2", "March");
		MONTHS.put("3", "April");
		MONTHS.put("4", "May");
		MONTHS.put("5", "June");
		MONTHS.put("6", "July");
		MONTHS.put("7", "August");
		MONTHS.put("8", "September");
		MONTHS.put("9", "October");
		MONTHS.put("10", "November");
		MONTHS.put("11", "December");
	}

	/** Calendar header cells of a week that starts on Sunday, for en_US */
	public static final String HEADER_XHTML_ENG = "<td><b>S</b></td><td><b>M</b></td><td><b>T</b></td><td><b>W</b></td>"
			+ "<td><b>T</b></td><td><b>F</b></td><td><b>S</b></td>";

	/** Calendar header cells of a week that starts on Monday, for the other languages */
	public static final String HEADER_XHTML_SP = "<td><b>L</b></td><td><b>M</b></td><td><b>X</b></td><td><b>J</b></td>"
			+ "<td><b>V</b></td><td><b>S</b></td><td><b>D</b></td>";

	/**
	 * Context element with the years the chained year menu offers: a List of [year, year] Lists,
	 * so a menu bound to it takes the year as key (member 0) and as text (member 1).
	 */
	private static final String YEARS_RANGE = "_MYMW_CHA_DATE_YEARS";

	/** Years offered before the current one when years-range is not set */
	private static final int DEFAULT_YEARS_BEFORE = 100;

	/** Years offered after the current one when years-range is not set */
	private static final int DEFAULT_YEARS_AFTER = 10;

	/** Context element with the date of the month the calendar shows */
	private static final String CALENDAR_DATE = "_MYMW_DATEFIELD_DATE";

	/** Prefixes of the ids of the entry fields of each date part */
	private static final String DAY_PREFIX = "_MYMW_DATE_DAY_";
	private static final String MONTH_PREFIX = "_MYMW_DATE_MON_";
	private static final String YEAR_PREFIX = "_MYMW_DATE_YEA_";

	/** Event that opens the chained fields of a datefield or timefield */
	private static final String EVENT_CHAINED_FIELDS = "_e_chf";

	/** Event that moves the calendar to another month */
	private static final String EVENT_CALENDAR_NAVIGATE = "_e_cnv";

	/** Event raised when a day of the calendar is chosen */
	private static final String EVENT_CALENDAR_DAY = "onfinish";

	/**
	 * Stores in the context the years the chained year menu offers. The "years-range" style is
	 * "first-last" (or "first,last"), for example 1950-2030, and the years go from the first to the
	 * last, so 2030-1950 lists them downwards. A single year goes up to the current one. Without the
	 * style, or with a value that is not a number, the range is the last hundred years to ten years
	 * ahead.
	 */
	public static void setYearsRange(Context ctx, DatefieldTag datefieldTag) {
		int current = new GregorianCalendar().get(Calendar.YEAR);
		int first = current - DEFAULT_YEARS_BEFORE;
		int last = current + DEFAULT_YEARS_AFTER;
		String range = datefieldTag.getStyleValue("years-range");
		if (TidMobileTag.isDefined(range)) {
			// Bounds may be separated by '-', ',', ';' or white space, with spaces allowed around
			// the separator, and parts after the second are ignored. "1950 - 2030" splits to 1950
			// and 2030. "-5" splits to "" and "5", so parseInt fails and the defaults apply.
			String[] bounds = range.trim().split("\\s*[-,;\\s]\\s*");
			try {
				if (bounds.length >= 2) {
					first = Integer.parseInt(bounds[0]);
					last = Integer.parseInt(bounds[1]);
				} else {
					// A single year later than the current one gives a list that runs downwards to
					// the current year.
					first = Integer.parseInt(bounds[0]);
					last = current;
				}
			} catch (NumberFormatException e) {
				Logger.getLogger(DatefieldUtil.class.getName()).debug("years-range is not valid: " + range);
				first = current - DEFAULT_YEARS_BEFORE;
				last = current + DEFAULT_YEARS_AFTER;
			}
		}
		List years = new ArrayList();
		// The loop stops at last + step instead of comparing with <=, so it works in both
		// directions. For example, 2030-2028 gives 2030, 2029 and 2028. When first equals last the
		// list holds one year.
		int step = (first <= last) ? 1 : -1;
		for (int year = first; year != last + step; year += step) {
			List pair = new ArrayList();
			pair.add(Integer.toString(year));
			pair.add(Integer.toString(year));
			years.add(pair);
		}
		// Each call replaces any list already stored under this key.
		ctx.setElement(YEARS_RANGE, years);
	}

	/**
	 * Renders the datefield as a read-only field with the chosen date (or the "Choose One" literal)
	 * plus a hidden field that posts the date under the datefield id, and a link that opens the
	 * chained fields to choose it. Where the field is simulated with a table, the link goes in its
	 * own cell and the table is closed after it.
	 */
	public static void putEntryfieldDisabled(WriterData wd, DatefieldTag datefieldTag) throws IOException {
		String mask = datefieldTag.getStyleValue("java-date-mask");
		String value = getDisplayedValue(wd.getContext(), datefieldTag.getBind(), mask);
		putEntryfieldDisabled(wd, datefieldTag, datefieldTag.getId(), datefieldTag.getBind(), value,
				"date", mask, datefieldTag.getStyleValue("display-as"));
	}

	/**
	 * Gets the date as the datefield's java-date-mask writes it. A String is given as it is. Null
	 * gives null.
	 */
	public static String getDateAsString(Object val, DatefieldTag datefieldTag) {
		return format(val, datefieldTag.getStyleValue("java-date-mask"));
	}

	/** Gets the entry field of the day, filled with the day of the bound date */
	public static EntryfieldTag getDayEntryfield(WriterData wd, DatefieldTag datefieldTag) {
		// Each part reads the bound date on its own. With no bind, or with a value that cannot be
		// read, cal is null and the field is left empty.
		Calendar cal = getBoundCalendar(wd.getContext(), datefieldTag.getBind(), datefieldTag.getStyleValue("java-date-mask"));
		String value = (cal == null) ? "" : pad(cal.get(Calendar.DAY_OF_MONTH));
		return getPartEntryfield(datefieldTag, DAY_PREFIX + datefieldTag.getId(), datefieldTag.getBind(), value, 2);
	}

	/** Gets the entry field of the month (1 to 12), filled with the month of the bound date */
	public static EntryfieldTag getMonthEntryfield(WriterData wd, DatefieldTag datefieldTag) {
		Calendar cal = getBoundCalendar(wd.getContext(), datefieldTag.getBind(), datefieldTag.getStyleValue("java-date-mask"));
		// Calendar months are zero-based, so adding 1 shows 1 to 12.
		String value = (cal == null) ? "" : pad(cal.get(Calendar.MONTH) + 1);
		return getPartEntryfield(datefieldTag, MONTH_PREFIX + datefieldTag.getId(), datefieldTag.getBind(), value, 2);
	}

	/** Gets the entry field of the year, filled with the year of the bound date */
	public static EntryfieldTag getYearEntryfield(WriterData wd, DatefieldTag datefieldTag) {
		Calendar cal = getBoundCalendar(wd.getContext(), datefieldTag.getBind(), datefieldTag.getStyleValue("java-date-mask"));
		String value = (cal == null) ? "" : Integer.toString(cal.get(Calendar.YEAR));
		return getPartEntryfield(datefieldTag, YEAR_PREFIX + datefieldTag.getId(), datefieldTag.getBind(), value, 4);
	}

	/**
	 * Gets the colours of the calendar from the datefield styles, as hex: label-color,
	 * header-color, background-color1, background-color2, sunday-color and out-of-month-color. The
	 * two row colours fall back to the device's readable background colours. An undefined colour
	 * is "".
	 */
	public static Map getColorsCalendar(WriterData wd, DatefieldTag datefieldTag) {
		Map out = new HashMap();
		putColor(out, "label-color", datefieldTag.getStyleValue("label-color"));
		putColor(out, "header-color", datefieldTag.getStyleValue("header-color"));
		String bg1 = datefieldTag.getStyleValue("background-color1");
		if (!TidMobileTag.isDefined(bg1)) {
			bg1 = ContextUtil.getUserDeviceCapability("readableBackgroundColor1", wd.getContext());
		}
		putColor(out, "background-color1", bg1);
		String bg2 = datefieldTag.getStyleValue("background-color2");
		if (!TidMobileTag.isDefined(bg2)) {
			bg2 = ContextUtil.getUserDeviceCapability("readableBackgroundColor2", wd.getContext());
		}
		putColor(out, "background-color2", bg2);
		putColor(out, "sunday-color", datefieldTag.getStyleValue("sunday-color"));
		putColor(out, "out-of-month-color", datefieldTag.getStyleValue("out-of-month-color"));
		return out;
	}

	/**
	 * The calendar is written with table cells, so an XHTML device shows it only when it renders
	 * tables.
	 */
	public static boolean isDisplayedCalendarXHTML(WriterData wd) {
		return ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());
	}

	/**
	 * Determines if the day is a Sunday. The calendar passed is only copied, so its own date is
	 * left alone.
	 * 
	 * @param calendar
	 * @param day day of the month, from 1
	 * @param month zero-based month
	 * @param year
	 */
	public static boolean isHolidayDay(Calendar calendar, int day, int month, int year) {
		Calendar cal = (Calendar) calendar.clone();
		// clear() resets every field, so only the year, month and day set below decide the
		// weekday.
		cal.clear();
		cal.set(year, month, day);
		return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
	}

	/**
	 * Writes a day of the calendar. As a link, it raises onfinish on the datefield and posts the
	 * day, the month (1 to 12) and the year as the textfields of the date are posted
	 * (_MYMW_DATE_DAY_, _MYMW_DATE_MON_ and _MYMW_DATE_YEA_ plus the datefield id plus "_VAL").
	 * 
	 * @param day day of the month, from 1
	 * @param month zero-based month
	 * @param accesskey access key of the link, or null for none
	 * @param putLink false writes the day as plain text
	 */
	public static void putLinkDay(WriterData wd, int day, int month, int year, DatefieldTag datefieldTag,
			String accesskey, boolean putLink) throws IOException {
		if (putLink) {
			Map params = new HashMap();
			params.put("_C", datefieldTag.getId());
			params.put("_E", EVENT_CALENDAR_DAY);
			// The day is posted without padding, and the month is shifted from zero-based to 1 to
			// 12.
			params.put(DAY_PREFIX + datefieldTag.getId() + "_VAL", Integer.toString(day));
			params.put(MONTH_PREFIX + datefieldTag.getId() + "_VAL", Integer.toString(month + 1));
			params.put(YEAR_PREFIX + datefieldTag.getId() + "_VAL", Integer.toString(year));
			wd.out.append("<a");
			if (TidMobileTag.isDefined(accesskey)) {
				wd.out.append(" accesskey=\"").append(accesskey).append("\"");
			}
			wd.out.append(" href=\"").append(WriterUtil.getURL(wd, params)).append("\">")
				.append(Integer.toString(day)).append("</a>");
		} else {
			wd.out.append(Integer.toString(day));
		}
	}

	/**
	 * Writes the link that moves the calendar by the given number of months: "&lt;" for one back,
	 * "&lt;&lt;" for more, "&gt;" and "&gt;&gt;" forwards. It raises _e_cnv on the datefield with
	 * the month (1 to 12) and year to show as _P_calmon and _P_calyea, counted from the month
	 * shown now.
	 */
	public static void putLinkNavigate(WriterData wd, int months, DatefieldTag datefieldTag) throws IOException {
		Calendar cal = new GregorianCalendar();
		// Without a stored date, the calendar counts from the current month.
		Date date = (Date) wd.getContext().getOptionalElement(CALENDAR_DATE);
		if (date != null) {
			cal.setTime(date);
		}
		// The day is set to 1 before the months are added, so only the month and year change. For
		// example, -3 from a shown March gives December of the year before, posted as calmon 12.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months);

		Map params = new HashMap();
		params.put("_C", datefieldTag.getId());
		params.put("_E", EVENT_CALENDAR_NAVIGATE);
		params.put("_P_" + "calmon", Integer.toString(cal.get(Calendar.MONTH) + 1));
		params.put("_P_" + "calyea", Integer.toString(cal.get(Calendar.YEAR)));

		// Zero months counts as forward and gives a single "&gt;".
		String arrow = (months < 0) ? "&lt;" : "&gt;";
		wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params)).append("\">").append(arrow);
		if (months > 1 || months < -1) {
			wd.out.append(arrow);
		}
		wd.out.append("</a>");
	}

	// ---------------------------------------------------------------------------------------
	// Shared with TimefieldUtil

	/**
	 * Writes the read-only field, the hidden field and the link to the chained fields of a date or
	 * time field. The link raises _e_chf on the field with _P_chftyp (date or time), _P_chfbnd
	 * (the context element the chosen value goes to, as getContextKey gives it), _P_chfmsk (the
	 * java mask) and _P_chfdsp (the display-as of the field).
	 */
	static void putEntryfieldDisabled(WriterData wd, TidMobileTag fieldTag, String id, String bind, String value,
			String type, String mask, String display) throws IOException {
		EntryfieldTag entry = new EntryfieldTag(id);
		if (TidMobileTag.isDefined(value)) {
			entry.setValue(value);
		} else {
			entry.setValue(LiteralsManager.getInstance().getLiteral("Choose One", wd.getContext()));
		}
		entry.setStyleValue("disabled", true);
		entry.setStyleValue("display-as", "simulated-disabled");
		entry.setStyleValue("expand", fieldTag.getStyleValue("expand"));
		// The simulated field's table is left open, so the link cell below can close it.
		entry.setCloseTableOfSimulated(false);

		EntryfieldTag hid = null;
		// The hidden field is written only when there is a value, so the "Choose One" text is
		// never posted as the date.
		if (TidMobileTag.isDefined(value)) {
			hid = new EntryfieldTag();
			hid.setStyleValue("type", "hidden");
			hid.setParentTag(fieldTag);
			hid.setId(id);
			// With a bind the field posts under the id plus "_VAL", as the WML postfield does.
			hid.setBind(bind);
			hid.setValue(value);
		}

		String technology = wd.getTech();
		if ("html_web_3_2".equals(technology)) {
			if (hid != null)
				hid.write_html_web_3_2(wd);
			entry.write_html_web_3_2(wd);
		} else if ("xhtml_mp".equals(technology)) {
			if (hid != null)
				hid.write_xhtml_mp(wd);
			entry.write_xhtml_mp(wd);
		} else if ("wml_1".equals(technology)) {
			entry.write_wml_1(wd);
		} else if ("html_wi_imode".equals(technology)) {
			if (hid != null)
				hid.write_html_wi_imode(wd);
			entry.write_html_wi_imode(wd);
		}

		// A link cell is opened only where the simulated field was written as a table: always on
		// html_web_3_2, and on xhtml_mp only when the device renders tables. The same condition
		// closes it below.
		boolean XHTML_SUPPORTS_TABLE = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());
		if ("html_web_3_2".equals(technology)) {
			wd.out.append("<td border=\"0\">");
		} else if ("xhtml_mp".equals(technology) && XHTML_SUPPORTS_TABLE) {
			wd.out.append("<td style=\"border-width:none\">");
		}

		Map params = new HashMap();
		params.put("_C", id);
		params.put("_E", EVENT_CHAINED_FIELDS);
		params.put("_P_" + "chftyp", type);
		// chfbnd, chfmsk and chfdsp are left out when undefined rather than sent empty.
		if (TidMobileTag.isDefined(bind)) {
			params.put("_P_" + "chfbnd", getContextKey(bind));
		}
		if (TidMobileTag.isDefined(mask)) {
			params.put("_P_" + "chfmsk", mask);
		}
		if (TidMobileTag.isDefined(display)) {
			params.put("_P_" + "chfdsp", display);
		}
		wd.out.append("<a href=\"").append(WriterUtil.getURL(wd, params)).append("\">")
			.append(" ").append("?").append("</a>");

		if ("html_web_3_2".equals(technology) || ("xhtml_mp".equals(technology) && XHTML_SUPPORTS_TABLE)) {
			wd.out.append("</td></tr></table>");
		}
	}

	/**
	 * Gets the context element where the value chosen in the chained fields is kept: "MYMW_" plus
	 * the bind without "${", "}" and white space, so ${user.birth} gives MYMW_user.birth.
	 */
	static String getContextKey(String bind) {
		// The first two characters and the last one are cut without any check, so bind must have
		// the ${...} form. A string shorter than two characters throws
		// StringIndexOutOfBoundsException.
		return "MYMW_" + MiscUtilities.deleteWhiteSpaces(bind.substring(2, bind.length() - 1));
	}

	/**
	 * Gets the value the field shows: the one chosen in the chained fields when there is one,
	 * else the bound value, written with the mask. Null when there is neither.
	 */
	static String getDisplayedValue(Context ctx, String bind, String mask) {
		String out = null;
		if (TidMobileTag.isDefined(bind)) {
			// A value chosen in the chained fields takes precedence over the bound value.
			out = format(ctx.getOptionalElement(getContextKey(bind)), mask);
			if (!TidMobileTag.isDefined(out)) {
				Calendar cal = getBoundCalendar(ctx, bind, mask);
				if (cal != null) {
					out = format(cal, mask);
				}
			}
		}
		return out;
	}

	/**
	 * Gets the bound value as a Calendar. A Date or Calendar is taken as it is and a String is read
	 * with the mask. Null when the bind is not set, cannot be evaluated or cannot be read.
	 */
	static Calendar getBoundCalendar(Context ctx, String bind, String mask) {
		Calendar out = null;
		if (TidMobileTag.isDefined(bind)) {
			try {
				Object val = InternalContextUtil.getELObject(bind, ctx);
				if (val instanceof Calendar) {
					out = (Calendar) val;
				} else if (val instanceof Date) {
					out = new GregorianCalendar();
					out.setTime((Date) val);
				} else if (val != null && TidMobileTag.isDefined(val.toString()) && TidMobileTag.isDefined(mask)) {
					SimpleDateFormat sdf = new SimpleDateFormat(mask);
					// Non-lenient parsing rejects out-of-range parts, such as month 13, instead of
					// rolling them into the next year.
					sdf.setLenient(false);
					out = new GregorianCalendar();
					out.setTime(sdf.parse(val.toString()));
				}
			} catch (ServletException e) {
				Logger.getLogger(DatefieldUtil.class.getName()).debug(e.getMessage());
				out = null;
			} catch (ParseException e) {
				Logger.getLogger(DatefieldUtil.class.getName()).debug(e.getMessage());
				out = null;
			}
		}
		return out;
	}

	/**
	 * Writes a Date or Calendar with the mask. Any other value gives its text, and so does a date
	 * when there is no mask. Null gives null.
	 */
	static String format(Object val, String mask) {
		String out = null;
		if (val != null) {
			Date date = null;
			if (val instanceof Calendar) {
				date = ((Calendar) val).getTime();
			} else if (val instanceof Date) {
				date = (Date) val;
			}
			if (date != null && TidMobileTag.isDefined(mask)) {
				out = new SimpleDateFormat(mask).format(date);
			} else {
				out = val.toString();
			}
		}
		return out;
	}

	/**
	 * Builds the entry field of one part of a date or time, child of the field so that it takes
	 * its styles. It carries the field's bind, so in HTML it posts under its id plus "_VAL", the
	 * name the WML postfields use. Only digits are asked for.
	 */
	static EntryfieldTag getPartEntryfield(TidMobileTag fieldTag, String id, String bind, String value, int length) {
		EntryfieldTag entry = new EntryfieldTag(id);
		entry.setParentTag(fieldTag);
		entry.setBind(bind);
		entry.setValue(value);
		entry.setStyleValue("size", Integer.toString(length));
		entry.setStyleValue("maxlength", length);
		// The WML input format *N accepts any number of digits.
		entry.setStyleValue("input-format", "*N");
		return entry;
	}

	/** Writes a number with at least two digits, so 5 gives "05" */
	static String pad(int number) {
		return (number < 10) ? "0" + number : Integer.toString(number);
	}

	/**
	 * An undefined colour is stored as "" rather than left out, so every colour key is always
	 * present in the map.
	 */
	private static void putColor(Map colors, String name, String color) {
		if (TidMobileTag.isDefined(color)) {
			colors.put(name, MiscUtilities.rgbToHex(color));
		} else {
			colors.put(name, "");
		}
	}

}
