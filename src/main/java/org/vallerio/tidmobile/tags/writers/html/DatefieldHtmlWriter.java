package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.DatefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.DateTimeUtil;

/**
 * Writes a datefield in HTML as TimefieldHtmlWriter writes a timefield: the
 * captions and fields of day, month and year, each only when the
 * java-date-mask defines it, laid out by "cols".
 */
public class DatefieldHtmlWriter {

	public static void write(WriterData wd, DatefieldTag datefieldTag) throws IOException {
		if (datefieldTag.isVisible(wd.getContext())) {
			String display = datefieldTag.getStyleValue("display-as");
			// The chained menus and the calendar are chosen from a disabled entry field
			if ("chained-menus".equals(display) || "calendar".equals(display)) {
				DatefieldUtil.setYearsRange(wd.getContext(), datefieldTag);
				DatefieldUtil.putEntryfieldDisabled(wd, datefieldTag);
			} else {
				boolean expand = datefieldTag.getStyleValueAsBoolean("expand");
				// Any cols other than 1 or 2, unset included, gives the layout with captions on
				// one row and fields on the next.
				int cols = datefieldTag.getStyleValueAsInt_forthistag("cols");
				String align = datefieldTag.getStyleValue("align");
				wd.out.append("<table");
				if (expand) {
					wd.out.append(" width=\"100%\"");
				}
				if (TidMobileTag.isDefined(align)) {
					// getAlignHTML leaves its quote open, so it is closed here.
					wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
				}
				wd.out.append("><tr><td>");
				// One label is reused for every caption
				LabelTag label = new LabelTag();
				label.setStyleValue("color", datefieldTag.getStyleValue("label-color"));
				String mask = datefieldTag.getStyleValue("java-date-mask");
				// Index 0 is day, 1 month and 2 year. This order must match captions and the parts
				// of getField.
				boolean[] defined = { DateTimeUtil.isDefinedDay(mask), DateTimeUtil.isDefinedMonth(mask),
						DateTimeUtil.isDefinedYear(mask) };
				String[] captions = { "Day", "Month", "Year" };
				if (cols == 1 || cols == 2) {
					// With cols 1 caption and field go on separate rows, with 2 on one row
					boolean first = true;
					for (int i = 0; i < 3; i++) {
						if (defined[i]) {
							// The separator goes only between parts, so a mask with just month and
							// year opens no empty row.
							if (!first) {
								wd.out.append("</td></tr><tr><td>");
							}
							label.setText(LiteralsManager.getInstance().getLiteral(captions[i], wd.getContext()));
							label.write_html_web_3_2(wd);
							// For example cols 1 with day and month gives four rows: Day, its
							// field, Month, its field.
							wd.out.append((cols == 1) ? "</td></tr><tr><td>" : "</td><td>");
							getField(wd, datefieldTag, i).write_html_web_3_2(wd);
							// Each part counts one line here. The two-row layout counts two lines
							// in all.
							wd.out.incLines();
							first = false;
						}
					}
				} else {
					// All the captions on the first row and the fields on the second
					boolean first = true;
					for (int i = 0; i < 3; i++) {
						if (defined[i]) {
							if (!first) {
								wd.out.append("</td><td>");
							}
							label.setText(LiteralsManager.getInstance().getLiteral(captions[i], wd.getContext()));
							label.write_html_web_3_2(wd);
							first = false;
						}
					}
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
					// Reset so the first field of the second row gets no leading separator.
					first = true;
					for (int i = 0; i < 3; i++) {
						if (defined[i]) {
							if (!first) {
								wd.out.append("</td><td>");
							}
							getField(wd, datefieldTag, i).write_html_web_3_2(wd);
							first = false;
						}
					}
					wd.out.incLines();
				}
				wd.out.append("</td></tr></table>");
			}
		}
	}

	/**
	 * The field of the day (0), the month (1) or the year (2).
	 */
	private static TidMobileTag getField(WriterData wd, DatefieldTag datefieldTag, int part) {
		if (part == 0) {
			return DatefieldUtil.getDayEntryfield(wd, datefieldTag);
		} else if (part == 1) {
			return DatefieldUtil.getMonthEntryfield(wd, datefieldTag);
		}
		// Any part other than 0 or 1 gives the year field.
		return DatefieldUtil.getYearEntryfield(wd, datefieldTag);
	}
}
