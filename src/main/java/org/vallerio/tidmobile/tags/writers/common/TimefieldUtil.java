package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.Calendar;

import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.TimefieldTag;

/**
 * Methods to write a timefield: its hour, minute and second entry fields and the disabled field
 * with the link to the chained menus that choose the time. They work as the datefield ones do.
 */
public class TimefieldUtil {

	/** Prefixes of the ids of the entry fields of each time part */
	private static final String HOUR_PREFIX = "_MYMW_TIME_HOU_";
	/**
	 * Each part field's id is its prefix plus the timefield id, so timefield "t1" gets
	 * "_MYMW_TIME_MIN_t1". The prefixes must stay distinct so the hour, minute and second fields
	 * get different ids.
	 */
	private static final String MINUTE_PREFIX = "_MYMW_TIME_MIN_";
	private static final String SECOND_PREFIX = "_MYMW_TIME_SEC_";

	/**
	 * Renders the timefield as a read-only field with the chosen time (or the "Choose One"
	 * literal) plus a hidden field that posts it under the timefield id, and a link that opens the
	 * chained menus to choose it (_e_chf with _P_chftyp "time").
	 */
	public static void putEntryfieldDisabled(WriterData wd, TimefieldTag timefieldTag) throws IOException {
		String mask = timefieldTag.getStyleValue("java-time-mask");
		// The displayed value is read from the bind using the same java-time-mask that formats it.
		String value = DatefieldUtil.getDisplayedValue(wd.getContext(), timefieldTag.getBind(), mask);
		DatefieldUtil.putEntryfieldDisabled(wd, timefieldTag, timefieldTag.getId(), timefieldTag.getBind(), value,
				"time", mask, timefieldTag.getStyleValue("display-as"));
	}

	/**
	 * Gets the time as the timefield's java-time-mask writes it. A String is given as it is. Null
	 * gives null.
	 */
	public static String getTimeAsString(Object val, TimefieldTag timefieldTag) {
		return DatefieldUtil.format(val, timefieldTag.getStyleValue("java-time-mask"));
	}

	/** Gets the entry field of the hour (0 to 23), filled with the hour of the bound time */
	public static EntryfieldTag getHourEntryfield(WriterData wd, TimefieldTag timefieldTag) {
		// Each part getter reads the bound calendar again, so any one can be called alone. If no
		// time is bound, the field is left empty.
		Calendar cal = DatefieldUtil.getBoundCalendar(wd.getContext(), timefieldTag.getBind(), timefieldTag.getStyleValue("java-time-mask"));
		// HOUR_OF_DAY is the 24-hour field, 0 to 23, not the 12-hour HOUR.
		String value = (cal == null) ? "" : DatefieldUtil.pad(cal.get(Calendar.HOUR_OF_DAY));
		// All three part fields pass 2 as the last argument.
		return DatefieldUtil.getPartEntryfield(timefieldTag, HOUR_PREFIX + timefieldTag.getId(), timefieldTag.getBind(), value, 2);
	}

	/** Gets the entry field of the minute, filled with the minute of the bound time */
	public static EntryfieldTag getMinuteEntryfield(WriterData wd, TimefieldTag timefieldTag) {
		Calendar cal = DatefieldUtil.getBoundCalendar(wd.getContext(), timefieldTag.getBind(), timefieldTag.getStyleValue("java-time-mask"));
		String value = (cal == null) ? "" : DatefieldUtil.pad(cal.get(Calendar.MINUTE));
		return DatefieldUtil.getPartEntryfield(timefieldTag, MINUTE_PREFIX + timefieldTag.getId(), timefieldTag.getBind(), value, 2);
	}

	/** Gets the entry field of the second, filled with the second of the bound time */
	public static EntryfieldTag getSecondEntryfield(WriterData wd, TimefieldTag timefieldTag) {
		Calendar cal = DatefieldUtil.getBoundCalendar(wd.getContext(), timefieldTag.getBind(), timefieldTag.getStyleValue("java-time-mask"));
		String value = (cal == null) ? "" : DatefieldUtil.pad(cal.get(Calendar.SECOND));
		return DatefieldUtil.getPartEntryfield(timefieldTag, SECOND_PREFIX + timefieldTag.getId(), timefieldTag.getBind(), value, 2);
	}

}
