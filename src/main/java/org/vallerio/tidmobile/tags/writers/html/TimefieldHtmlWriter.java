/*
 * Renders a time entry field as HTML. With display-as set to "chained-menus",
 * TimefieldUtil.putEntryfieldDisabled writes it. Otherwise it builds a table holding a label and
 * an entry field for each of hour, minute and second that the java-time-mask defines. The cols
 * style chooses the layout. With 1, labels and fields are stacked in separate rows. With 2, each
 * label sits beside its field on its own row. Any other value puts all labels in one row and all
 * fields in the next. A single LabelTag colored by label-color is reused, its text swapped to the
 * localized literal before each write.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.writers.common.TimefieldUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.DateTimeUtil;

public class TimefieldHtmlWriter {

	public static void write(WriterData wd, TimefieldTag timefieldTag) throws IOException{
		if (timefieldTag.isVisible(wd.getContext())){
			String display = timefieldTag.getStyleValue("display-as");
			if ("chained-menus".equals(display)){
				TimefieldUtil.putEntryfieldDisabled(wd, timefieldTag);
			}else{
				boolean expand = timefieldTag.getStyleValueAsBoolean("expand");
				// Only 1 and 2 select special layouts; any other value, such as 0 or 3, falls into
				// the two-row layout.
				int cols = timefieldTag.getStyleValueAsInt_forthistag("cols");
				String align = timefieldTag.getStyleValue("align");
				wd.out.append("<table");
				if (expand){
					wd.out.append(" width=\"100%\"");
				}
				if (TidMobileTag.isDefined(align)){
					// The align attribute's closing quote is added here because getAlignHTML
					// leaves it open.
					wd.out.append(WriterUtil.getAlignHTML(wd, align)).append("\"");
				}
				wd.out.append("><tr><td>");
				LabelTag label = new LabelTag();
				label.setStyleValue("color", timefieldTag.getStyleValue("label-color"));
				boolean isDefinedHour = DateTimeUtil.isDefinedHour(timefieldTag.getStyleValue("java-time-mask"));
				boolean isDefinedMinute = DateTimeUtil.isDefinedMinute(timefieldTag.getStyleValue("java-time-mask"));
				boolean isDefinedSecond = DateTimeUtil.isDefinedSecond(timefieldTag.getStyleValue("java-time-mask"));
				// Example: a mask with hour and minute gives rows for the Hour label, the hour
				// field, the Minute label and the minute field. The separator after the minute
				// field then opens a final empty cell before the table closes.
				if (cols ==1){
					if (isDefinedHour){
						label.setText(LiteralsManager.getInstance().getLiteral("Hour", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
						TimefieldUtil.getHourEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
					}
					if (isDefinedMinute){
						label.setText(LiteralsManager.getInstance().getLiteral("Minute", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
						TimefieldUtil.getMinuteEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
					}
					if (isDefinedSecond){
						label.setText(LiteralsManager.getInstance().getLiteral("Second", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
						TimefieldUtil.getSecondEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
					}
				}else if(cols == 2){
					if (isDefinedHour){
						label.setText(LiteralsManager.getInstance().getLiteral("Hour", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td><td>");
						TimefieldUtil.getHourEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
					}
					if (isDefinedMinute){
						label.setText(LiteralsManager.getInstance().getLiteral("Minute", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td><td>");
						TimefieldUtil.getMinuteEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td></tr><tr><td>");
					}
					if (isDefinedSecond){
						label.setText(LiteralsManager.getInstance().getLiteral("Second", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td><td>");
						TimefieldUtil.getSecondEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
					}
				}else{
					if (isDefinedHour){
						label.setText(LiteralsManager.getInstance().getLiteral("Hour", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td><td>");
					}
					if (isDefinedMinute){
						label.setText(LiteralsManager.getInstance().getLiteral("Minute", wd.getContext()));
						label.write_html_web_3_2(wd);
						wd.out.append("</td><td>");
					}
					if (isDefinedSecond){
						label.setText(LiteralsManager.getInstance().getLiteral("Second", wd.getContext()));
						label.write_html_web_3_2(wd);
					}
					// Fields follow in the same order as the labels, so each field lands under its
					// label's column.
					wd.out.append("</td></tr><tr><td>");
					if (isDefinedHour){
						TimefieldUtil.getHourEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td><td>");
					}
					if (isDefinedMinute){
						TimefieldUtil.getMinuteEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
						wd.out.append("</td><td>");
					}
					if (isDefinedSecond){
						TimefieldUtil.getSecondEntryfield(wd, timefieldTag).write_html_web_3_2(wd);
					}
				}
				// Closes the last cell, row and table opened before the layout branch.
				wd.out.append("</td></tr></table>");
			}
		}
	}
	
}
