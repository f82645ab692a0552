/*
 * Renders a time-entry widget into three markup dialects: WML, i-mode HTML and XHTML MP, one
 * static method each, all writing to wd.out. Each method writes nothing for an invisible tag. A
 * "chained-menus" display is handed to TimefieldUtil.putEntryfieldDisabled. Otherwise the
 * "java-time-mask" style decides which of the hour, minute and second entryfields are emitted, and
 * the "cols" style decides how each field and its localized label are laid out. Device
 * capabilities read from the context decide whether line breaks follow the fields (WML) and
 * whether a table or a div carries the layout (XHTML MP).
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.writers.common.TimefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.DateTimeUtil;

/**
 * Holds no state; every method takes the writer data and the tag as parameters.
 */
public class TimefieldWriter {

	// ---------------------------------------------------------------------------
	public static void wml_1(WriterData wd, TimefieldTag timefield) throws IOException {
		// This check comes before the "chained-menus" test, so an invisible tag writes no disabled
		// placeholder either.
		if ( !timefield.isVisible(wd.getContext()) ) return;
		boolean INSERT_BR_AF_INPUT_REC;

		// tmp vbles
		String display; boolean hasHour,hasMinute,hasSecond;
		int cols; LabelTag label;

		display = timefield.getStyleValue("display-as");
		// When true, a break follows the hour and minute entryfields in the one- and two-column
		// layouts, but never the seconds field.
		INSERT_BR_AF_INPUT_REC = ContextUtil.getUserDeviceCapabilityAsBoolean("insertBrElementAfterWidgetRecommended",wd.getContext());

		// -----------------------------------------------------------------------
		// "chained-menus"
		if ( "chained-menus".equals(display) ) {
			// Returns before "cols", the label and the mask are read, so none of the layout styles
			// affect this path.
			TimefieldUtil.putEntryfieldDisabled(wd, timefield);
			return;
		}

		// -----------------------------------------------------------------------
		// Normal case
		cols  = timefield.getStyleValueAsInt_forthistag("cols");
		// One label is reused for every component. Its colour is set once from "label-color", and
		// only its text is replaced before each write.
		label = new LabelTag();
		label.setStyleValue("color",timefield.getStyleValue("label-color"));
		// The three flags are tested independently against the same mask. A mask that defines no
		// component emits no fields at all.
		hasHour   = DateTimeUtil.isDefinedHour  (timefield.getStyleValue("java-time-mask"));
		hasMinute = DateTimeUtil.isDefinedMinute(timefield.getStyleValue("java-time-mask"));
		hasSecond = DateTimeUtil.isDefinedSecond(timefield.getStyleValue("java-time-mask"));
		if ( cols == 1 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_wml_1(wd);
				BrTag.getPlainInstance().write_wml_1(wd);
				TimefieldUtil.getHourEntryfield(wd, timefield).write_wml_1(wd);
				// The break is optional here only because the device capability decides it; the
				// break between label and field above is always written.
				if ( INSERT_BR_AF_INPUT_REC ) {BrTag.getPlainInstance().write_wml_1(wd);}
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_wml_1(wd);
				BrTag.getPlainInstance().write_wml_1(wd);
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_wml_1(wd);
				if ( INSERT_BR_AF_INPUT_REC ) {BrTag.getPlainInstance().write_wml_1(wd);}
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_wml_1(wd);
				BrTag.getPlainInstance().write_wml_1(wd);
				// No break is written after the seconds field in the one- or two-column layouts.
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_wml_1(wd);
			}
		} else if ( cols == 2 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_wml_1(wd);
				// A non-breaking space, rather than a break, keeps the label and its field on the
				// same line.
				wd.out.append("&nbsp;");
				TimefieldUtil.getHourEntryfield(wd, timefield).write_wml_1(wd);
				if ( INSERT_BR_AF_INPUT_REC ) {BrTag.getPlainInstance().write_wml_1(wd);}
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_wml_1(wd);
				wd.out.append("&nbsp;");
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_wml_1(wd);
				if ( INSERT_BR_AF_INPUT_REC ) {BrTag.getPlainInstance().write_wml_1(wd);}
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_wml_1(wd);
				wd.out.append("&nbsp;");
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_wml_1(wd);
			}
		} else {
			// With a mask holding hour and minute only, this writes "Hour&nbsp;Minute&nbsp;", a
			// break, then the hour field, "&nbsp;", the minute field and "&nbsp;", leaving a
			// trailing space after the last field.
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_wml_1(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_wml_1(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_wml_1(wd);
			}
			// This break is written unconditionally, even when the mask defines no component.
			BrTag.getPlainInstance().write_wml_1(wd);
			if ( hasHour ) {
				TimefieldUtil.getHourEntryfield(wd, timefield).write_wml_1(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasMinute ) {
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_wml_1(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasSecond ) {
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_wml_1(wd);
			}
		}
	}


	// ---------------------------------------------------------------------------
	public static void html_wi_imode(WriterData wd, TimefieldTag timefield) throws IOException {
		// Follows the same three layouts as the WML method, but always writes a break after the
		// hour and minute fields, and can wrap the whole widget in an aligned div.
		if ( !timefield.isVisible(wd.getContext()) ) return;

		// tmp vbles
		String display; boolean hasHour,hasMinute,hasSecond;
		int cols; LabelTag label; String align;

		// -----------------------------------------------------------------------
		// "chained-menus"
		display = timefield.getStyleValue("display-as");
		if ( "chained-menus".equals(display) ) {
			TimefieldUtil.putEntryfieldDisabled(wd, timefield);
			return;
		}

		// -----------------------------------------------------------------------
		// Normal case
		cols  = timefield.getStyleValueAsInt_forthistag("cols");
		align = timefield.getStyleValue("align");
		// The div is opened only when "align" is defined, and it is closed at the end under the
		// same test. Both checks must stay identical, or the markup is left unbalanced.
		if ( TidMobileTag.isDefined(align) ) wd.out.append("<div align=\"").append(align).append("\">");
		label = new LabelTag();
		label.setStyleValue("color",timefield.getStyleValue("label-color"));
		hasHour   = DateTimeUtil.isDefinedHour  (timefield.getStyleValue("java-time-mask"));
		hasMinute = DateTimeUtil.isDefinedMinute(timefield.getStyleValue("java-time-mask"));
		hasSecond = DateTimeUtil.isDefinedSecond(timefield.getStyleValue("java-time-mask"));
		if ( cols == 1 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
				TimefieldUtil.getHourEntryfield(wd, timefield).write_html_wi_imode(wd);
				// Unlike the WML writer, this break does not depend on any device capability.
				BrTag.getPlainInstance().write_html_wi_imode(wd);
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_html_wi_imode(wd);
			}
		} else if ( cols == 2 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
				TimefieldUtil.getHourEntryfield(wd, timefield).write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_html_wi_imode(wd);
				BrTag.getPlainInstance().write_html_wi_imode(wd);
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_html_wi_imode(wd);
			}
		} else {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_html_wi_imode(wd);
			}
			BrTag.getPlainInstance().write_html_wi_imode(wd);
			if ( hasHour ) {
				TimefieldUtil.getHourEntryfield(wd, timefield).write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasMinute ) {
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_html_wi_imode(wd);
				wd.out.append("&nbsp;");
			}
			if ( hasSecond ) {
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_html_wi_imode(wd);
			}
		}
		// Mirrors the opening test so that the div is closed only if it was opened.
		if ( TidMobileTag.isDefined(align) ) wd.out.append("</div>");
	}


	// ---------------------------------------------------------------------------
	public static void xhtml_mp(WriterData wd, TimefieldTag timefield) throws IOException {
		// Chooses between a table-based layout and a plain break-and-space layout, depending on
		// the device's "rendersTablesForLayout" capability.
		if ( !timefield.isVisible(wd.getContext()) ) return;
		boolean  XHTML_SUPPORTS_TABLE_FOR_LAYOUT;

		// tmp vbles
		String display; boolean hasHour,hasMinute,hasSecond, expand;
		int cols; LabelTag label; String align;

		// -----------------------------------------------------------------------
		// "chained-menus"
		display = timefield.getStyleValue("display-as");
		if ( "chained-menus".equals(display) ) {
			TimefieldUtil.putEntryfieldDisabled(wd, timefield);
			return;
		}

		// -----------------------------------------------------------------------
		// Normal case
		XHTML_SUPPORTS_TABLE_FOR_LAYOUT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTablesForLayout",wd.getContext());
		expand = timefield.getStyleValueAsBoolean("expand");
		cols  = timefield.getStyleValueAsInt_forthistag("cols");
		align = timefield.getStyleValue("align");
		// The table opens with one row and one cell already open. Every branch below only closes
		// and reopens cells or rows, and the final close shuts the last open cell, row and table,
		// so each sequence must keep that balance.
		if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
			wd.out.append("<table style=\"");
			if(expand)                         wd.out.append("width:100%;");
			// The two declarations are concatenated: expand true with align "center" gives
			// style="width:100%;text-align:center".
			if(TidMobileTag.isDefined(align)) wd.out.append("text-align:").append(align);
			wd.out.append("\"><tr><td>");
		} else {
			// Without table support "expand" has no effect, and only "align" is applied, through a
			// div.
			if ( TidMobileTag.isDefined(align) ) wd.out.append("<div style=\"text-align:").append(align).append("\">");
		}
		label = new LabelTag();
		label.setStyleValue("color",timefield.getStyleValue("label-color"));
		hasHour   = DateTimeUtil.isDefinedHour  (timefield.getStyleValue("java-time-mask"));
		hasMinute = DateTimeUtil.isDefinedMinute(timefield.getStyleValue("java-time-mask"));
		hasSecond = DateTimeUtil.isDefinedSecond(timefield.getStyleValue("java-time-mask"));
		if ( cols == 1 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					// The table path starts a new row and calls incLines on the output; the break
					// path calls BrTag instead.
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
				TimefieldUtil.getHourEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_xhtml_mp(wd);
			}
		} else if ( cols == 2 ) {
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					// In two columns, the label and its field sit in adjacent cells of the same
					// row; without tables a single space separates them.
					wd.out.append("</td><td>");
				} else {
					wd.out.append(" ");
				}
				TimefieldUtil.getHourEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td><td>");
				} else {
					wd.out.append(" ");
				}
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td></tr><tr><td>");
					wd.out.incLines();
				} else {
					BrTag.getPlainInstance().write_xhtml_mp(wd);
				}
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td><td>");
				} else {
					wd.out.append(" ");
				}
				// No row is closed after the seconds field; the cell left open here is closed by
				// the table close at the end.
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_xhtml_mp(wd);
			}
		} else {
			// In the table path, the labels go in one row of cells. The cells opened after the
			// hour and minute labels carry white-space:nowrap, but the first cell does not.
			if ( hasHour ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Hour",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td><td style=\"white-space:nowrap\">");
				} else {
					wd.out.append(" ");
				}
			}
			if ( hasMinute ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Minute",wd.getContext()));
				label.write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td><td style=\"white-space:nowrap\">");
				} else {
					wd.out.append(" ");
				}
			}
			if ( hasSecond ) {
				label.setText(LiteralsManager.getInstance().getLiteral("Second",wd.getContext()));
				label.write_xhtml_mp(wd);
			}
			// The row break between the labels and the fields is written even when the mask
			// defines no component.
			if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
				wd.out.append("</td></tr><tr><td>");
				wd.out.incLines();
			} else {
				BrTag.getPlainInstance().write_xhtml_mp(wd);
			}
			if ( hasHour ) {
				TimefieldUtil.getHourEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					// With hour and minute only, the separator after the minute field opens an
					// empty trailing cell, which the final close then shuts.
					wd.out.append("</td><td>");
				} else {
					wd.out.append(" ");
				}
			}
			if ( hasMinute ) {
				TimefieldUtil.getMinuteEntryfield(wd, timefield).write_xhtml_mp(wd);
				if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
					wd.out.append("</td><td>");
				} else {
					wd.out.append(" ");
				}
			}
			if ( hasSecond ) {
				TimefieldUtil.getSecondEntryfield(wd, timefield).write_xhtml_mp(wd);
			}
		}
		// The closing markup mirrors the opening branch chosen from the same capability flag, so
		// table and div output are never mixed.
		if ( XHTML_SUPPORTS_TABLE_FOR_LAYOUT ) {
			wd.out.append("</td></tr></table>");
		} else {
			if ( TidMobileTag.isDefined(align) ) wd.out.append("</div>");
		}
	}

}
