package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.EntryfieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

/**
 * Writes an entryfield as an HTML input. A disabled or readonly field is
 * written as an input of that kind; on Opera Mini a disabled field becomes
 * readonly, as textareas do. A disabled field shown as "simulated-disabled"
 * is its text in a box, as in XHTML. The CSS styles are written only for
 * HTML 4 devices.
 */
public class EntryfieldHtmlWriter {

	public static void write(WriterData wd, EntryfieldTag entryfieldTag) throws IOException {
		if (entryfieldTag.isVisible(wd.getContext())) {
			String type = entryfieldTag.getStyleValue("type");
			boolean hidden = ("hidden".equals(type));
			boolean disabled = entryfieldTag.getStyleValueAsBoolean("disabled");
			boolean readonly = entryfieldTag.getStyleValueAsBoolean("readonly");
			// Only a disabled field that is neither readonly nor hidden is simulated. It returns
			// before the input, so no required mark is written.
			if (disabled && !readonly && !hidden && "simulated-disabled".equals(entryfieldTag.getStyleValue("display-as"))) {
				putSimulated(wd, entryfieldTag);
				return;
			}
			// This comes after the simulated check, so a simulated disabled field stays simulated
			// on Opera Mini.
			if (disabled && WriterUtil.inheritsFromOperaMini(wd.getDevice())) {
				readonly = true;
				disabled = false;
			}

			wd.out.append("<input");

			// type
			if ("password".equals(type)) {
				wd.out.append(" type=\"password\"");
			} else if (hidden) {
				wd.out.append(" type=\"hidden\"");
			} else {
				wd.out.append(" type=\"text\"");
			}

			// name: as in the other markups, only a field with a value and no bind
			// keeps its bare id
			wd.out.append(" name=\"").append(entryfieldTag.getId());
			// && binds before ||. The test reads: a bind is defined, or neither value nor bind is.
			// For example value "x" and no bind keeps the id, while no value and no bind give
			// id_VAL.
			if (TidMobileTag.isDefined(entryfieldTag.getBind()) || !TidMobileTag.isDefined(entryfieldTag.getValue())
					&& !TidMobileTag.isDefined(entryfieldTag.getBind())) {
				wd.out.append("_VAL");
			}
			wd.out.append("\"");

			// value
			wd.out.append(" value=\"");
			// The text goes inside the attribute quotes.
			entryfieldTag.putText(wd);
			wd.out.append("\"");

			// A hidden input gets only type, name and value.
			if (!hidden) {
				String size = entryfieldTag.getStyleValue("size");
				// Size is written as given, an empty string included.
				if (size != null) {
					wd.out.append(" size=\"").append(size).append("\"");
				}
				int maxl = entryfieldTag.getStyleValueAsInt("maxlength");
				// Only values above -1 are written, so 0 gives maxlength="0".
				if (maxl > -1) {
					wd.out.append(" maxlength=\"").append(Integer.toString(maxl)).append("\"");
				}
				int accesskey = entryfieldTag.getStyleValueAsInt("wap-accesskey");
				if (accesskey > -1) {
					wd.out.append(" accesskey=\"").append(Integer.toString(accesskey)).append("\"");
				}
				if (TidMobileTag.isDefined(entryfieldTag.getTitle())) {
					wd.out.append(" title=\"");
					entryfieldTag.putTitle(wd);
					wd.out.append("\"");
				}
				// With both set, disabled wins. After the Opera Mini change only readonly remains.
				if (disabled) {
					wd.out.append(" disabled");
				} else if (readonly) {
					wd.out.append(" readonly");
				}
				// The style attribute is written only for devices preferring HTML 4.0.
				if (WriterUtil.isHTML4(wd.getContext())) {
					String style = EntryfieldUtil.getStylesEntryfield(wd, entryfieldTag);
					if (TidMobileTag.isDefined(style)) {
						wd.out.append(" style=\"").append(style).append("\"");
					}
				}
			}
			wd.out.append("/>");

			// The required mark follows the input when its position is "right"
			if (!hidden && entryfieldTag.getStyleValueAsBoolean("required")
					&& "right".equals(entryfieldTag.getStyleValue("required-mark-position"))) {
				EntryfieldUtil.putRequiredMark(entryfieldTag, wd);
			}
		}
	}

	/**
	 * Writes the text of the field in a bordered box, in the first cell of a
	 * table. When the tag does not close the table, its row stays open so the
	 * caller can add cells to it (the link of a date or time field).
	 */
	private static void putSimulated(WriterData wd, EntryfieldTag entryfieldTag) throws IOException {
		wd.out.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"");
		if (entryfieldTag.getStyleValueAsBoolean("expand")) {
			wd.out.append(" width=\"100%\"");
		}
		wd.out.append("><tr><td><table border=\"1\" cellspacing=\"0\" cellpadding=\"2\"><tr><td bgcolor=\"#FFFFFF\">");
		entryfieldTag.putText(wd);
		wd.out.append("</td></tr></table></td>");
		// When the tag does not close the table, its row stays open for the caller's cells.
		if (entryfieldTag.isCloseTableOfSimulated()) {
			wd.out.append("</tr></table>");
		}
	}
}
