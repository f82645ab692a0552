/*
 * Writes the HTML body when it is visible. Defined colours become body attributes. A form is then
 * opened through BodyWriter.openForm, and this method closes it after the content. The form holds
 * either the panels or the paragraphs, with breaks and rules written between them as separators.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.tags.BodyTag;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.BodyWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes the HTML body: its colours as body attributes, and one form posted to
 * the running program holding the panels or the paragraphs, as BodyWriter
 * does for the other markups.
 */
public class BodyHtmlWriter {

	public static void write(WriterData wd, BodyTag bodyTag) throws IOException {
		if (bodyTag.isVisible(wd.getContext())) {
			wd.out.append("<body");
			// Undefined colours write no attribute. An "rgb(255, 0, 16)" style becomes
			// bgcolor="#ff0010" through rgbToHex.
			putColor(wd, " bgcolor=\"", bodyTag.getStyleValue("background-color"));
			putColor(wd, " text=\"", bodyTag.getStyleValue("color"));
			putColor(wd, " link=\"", bodyTag.getStyleValue("link-color"));
			putColor(wd, " alink=\"", bodyTag.getStyleValue("alink-color"));
			putColor(wd, " vlink=\"", bodyTag.getStyleValue("vlink-color"));
			wd.out.append(">");

			BodyWriter.openForm(wd, bodyTag);

			if (bodyTag.isPanel()) {
				BodyWriter.putPanelLinks(wd, bodyTag);
				// Only panels in the shown list are written. With "client-tabs", each panel is
				// preceded by its anchor, so the panel links can reach it.
				List shown = BodyWriter.getShownPanels(wd, bodyTag);
				boolean clientTabs = "client-tabs".equals(bodyTag.getStyleValue("display-panels-as"));
				List tags = bodyTag.getPanels();
				for (int i = 0; i < tags.size(); i++) {
					TidMobileTag tag = (TidMobileTag) tags.get(i);
					if (tag.getTmTag() == TidMobileTag.TAG_PANEL) {
						if (shown.contains(tag)) {
							if (clientTabs) {
								BodyWriter.putPanelAnchor(wd, (PanelTag) tag);
							}
							PanelHtmlWriter.write(wd, (PanelTag) tag);
						}
					} else {
						// Entries in the panel list that are not panels are passed to
						// writeSeparator.
						writeSeparator(wd, tag);
					}
				}
			} else {
				List tags = bodyTag.getPs();
				for (int i = 0; i < tags.size(); i++) {
					TidMobileTag tag = (TidMobileTag) tags.get(i);
					if (tag.getTmTag() == TidMobileTag.TAG_P) {
						PHtmlWriter.write(wd, (PTag) tag);
					} else {
						writeSeparator(wd, tag);
					}
				}
			}

			wd.out.append("</form>");
			wd.out.append("</body>");
		}
	}

	/**
	 * A break counts one line; a rule counts its own.
	 */
	private static void writeSeparator(WriterData wd, TidMobileTag tag) throws IOException {
		// Only breaks and rules produce output, and any other tag is skipped. A break raises the
		// line count here because BrHtmlWriter leaves that counting to its callers.
		if (tag.getTmTag() == TidMobileTag.TAG_BR) {
			BrHtmlWriter.write(wd, (BrTag) tag);
			wd.out.incLines();
		} else if (tag.getTmTag() == TidMobileTag.TAG_HR) {
			HrHtmlWriter.write(wd, (HrTag) tag);
		}
	}

	/**
	 * The attribute text carries its opening quote, for example " text=\"". The closing quote is
	 * added only when a colour is written.
	 */
	private static void putColor(WriterData wd, String attribute, String color) throws IOException {
		if (TidMobileTag.isDefined(color)) {
			wd.out.append(attribute).append(MiscUtilities.rgbToHex(color)).append("\"");
		}
	}
}
