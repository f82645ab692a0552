package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.TdTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes one table row and its cells, as TrHtmlWriter does for HTML. Dynamic
 * rows, and empty rows without a bind, are skipped. Devices that cannot render
 * tables get the cells of a row on one line.
 */
public class TrWriter {

	/**
	 * WML rows take no colours; without table support each row ends in a line
	 * break.
	 */
	public static void wml_1(WriterData wd, TrTag trTag) throws IOException {
		if (isWritten(wd, trTag)) {
			boolean TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());
			if (TABLE_SUPPORT) {
				wd.out.append("<tr>");
			}
			// A null cell list still writes the row's opening and closing, either an empty
			// "<tr></tr>" or a lone break.
			List tds = TrTag.getTdsFromContext(wd.getContext(), trTag);
			if (tds != null) {
				for (int i = 0; i < tds.size(); i++) {
					// Without tables the cells of a row are separated by a blank
					if (!TABLE_SUPPORT && i > 0) {
						wd.out.append(" ");
					}
					TdWriter.wml_1(wd, (TdTag) tds.get(i), i);
				}
			}
			if (TABLE_SUPPORT) {
				wd.out.append("</tr>");
			} else {
				BrWriter.wml_1(wd, BrTag.getPlainInstance());
			}
			// Here a line is counted for every written row, with or without tables. The HTML and
			// XHTML methods count one only in table mode.
			wd.out.incLines();
		}
	}

	/**
	 * contRow picks the alternating colours of a colored row, and the text
	 * colour is passed to every cell.
	 */
	public static void html_wi_imode(WriterData wd, TrTag trTag, int contRow) throws IOException {
		if (isWritten(wd, trTag)) {
			// CHTML table support is a separate capability from the rendersTables used by WML and
			// XHTML.
			boolean CHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("chtmlRendersTables", wd.getContext());
			// The colours are fetched even without tables. The background is then dropped, but the
			// text colour still reaches each cell.
			String[] colors = getColors(wd, trTag, contRow);
			String bgc = colors[0];
			String color = colors[1];
			if (CHTML_TABLE_SUPPORT) {
				wd.out.append("<tr");
				String alg = trTag.getStyleValue("align");
				if (TidMobileTag.isDefined(alg)) {
					wd.out.append(" align=\"").append(alg).append("\"");
				}
				String valg = trTag.getStyleValue("valign");
				if (TidMobileTag.isDefined(valg)) {
					wd.out.append(" valign=\"").append(valg).append("\"");
				}
				if (TidMobileTag.isDefined(bgc)) {
					wd.out.append(" bgcolor=\"").append(bgc).append("\"");
				}
				wd.out.append(">");
			}
			List tds = TrTag.getTdsFromContext(wd.getContext(), trTag);
			if (tds != null) {
				for (int i = 0; i < tds.size(); i++) {
					if (!CHTML_TABLE_SUPPORT && i > 0) {
						wd.out.append(" ");
					}
					TdWriter.html_wi_imode(wd, (TdTag) tds.get(i), i, color);
				}
			}
			if (CHTML_TABLE_SUPPORT) {
				wd.out.append("</tr>");
				wd.out.incLines();
			} else {
				BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
			}
		}
	}

	/**
	 * The row colours and alignment go into a CSS style.
	 */
	public static void xhtml_mp(WriterData wd, TrTag trTag, int contRow) throws IOException {
		if (isWritten(wd, trTag)) {
			boolean XHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables", wd.getContext());
			String[] colors = getColors(wd, trTag, contRow);
			String bgc = colors[0];
			String color = colors[1];
			List tds = TrTag.getTdsFromContext(wd.getContext(), trTag);
			if (XHTML_TABLE_SUPPORT) {
				wd.out.append("<tr");
				StringBuffer style = new StringBuffer();
				if (TidMobileTag.isDefined(bgc)) {
					style.append("background-color:").append(bgc).append(";");
				}
				String alg = trTag.getStyleValue("align");
				if (TidMobileTag.isDefined(alg)) {
					style.append("text-align:").append(alg).append(";");
				}
				String valg = trTag.getStyleValue("valign");
				if (TidMobileTag.isDefined(valg)) {
					style.append("vertical-align:").append(valg).append(";");
				}
				if (style.length() > 0) {
					wd.out.append(" style=\"").append(style.toString()).append("\"");
				}
				wd.out.append(">");
			}
			if (tds != null) {
				// The visible cells share the width of a centered table
				int numVisiblesCols = 0;
				// Hidden cells are counted out. For example, four cells with one hidden give 3,
				// while the cell indexes below still run over all four.
				for (int i = 0; i < tds.size(); i++) {
					if (((TdTag) tds.get(i)).isVisible(wd.getContext())) {
						numVisiblesCols++;
					}
				}
				for (int i = 0; i < tds.size(); i++) {
					if (!XHTML_TABLE_SUPPORT && i > 0) {
						wd.out.append(" ");
					}
					TdWriter.xhtml_mp(wd, (TdTag) tds.get(i), i, numVisiblesCols, color);
				}
			}
			if (XHTML_TABLE_SUPPORT) {
				wd.out.append("</tr>");
				wd.out.incLines();
			} else {
				BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
			}
		}
	}

	private static boolean isWritten(WriterData wd, TrTag trTag) {
		// Dynamic rows are never written here. An empty row is written only when it has a defined
		// bind.
		return trTag.isVisible(wd.getContext()) && !trTag.isDynamic()
				&& (!trTag.isEmpty() || TidMobileTag.isDefined(trTag.getBind()));
	}

	/**
	 * Gets {background colour, text colour} of the row in hexadecimal, as
	 * TrHtmlWriter picks them: a colored body row takes background-color1 and
	 * color1 on even rows and background-color2 and color2 on odd ones, the
	 * background falling back to the device's readable colours. Other rows
	 * take background-color and no text colour.
	 */
	private static String[] getColors(WriterData wd, TrTag trTag, int contRow) {
		String bgc = null;
		String color = null;
		if (!trTag.isHeader() && trTag.getStyleValueAsBoolean("colored")) {
			// contRow 0 or 2 takes the "1" styles, and 1 or 3 takes the "2" styles. A negative odd
			// contRow gives -1 here, so it also takes the "2" styles.
			boolean even = (contRow % 2 == 0);
			bgc = trTag.getStyleValue(even ? "background-color1" : "background-color2");
			color = trTag.getStyleValue(even ? "color1" : "color2");
			if (bgc == null) {
				// Only the background falls back to a device capability. A missing text colour
				// becomes an empty string.
				bgc = ContextUtil.getUserDeviceCapability(even ? "readableBackgroundColor1" : "readableBackgroundColor2", wd.getContext());
			}
			bgc = (bgc == null) ? "" : MiscUtilities.rgbToHex(bgc);
			color = (color == null) ? "" : MiscUtilities.rgbToHex(color);
		} else {
			bgc = trTag.getStyleValue("background-color");
			if (TidMobileTag.isDefined(bgc)) {
				bgc = MiscUtilities.rgbToHex(bgc);
			}
		}
		return new String[] { bgc, color };
	}
}
