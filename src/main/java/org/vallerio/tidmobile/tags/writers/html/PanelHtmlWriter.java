/*
 * Renders a panel's title, then walks its container in order, passing paragraph, line break and
 * horizontal rule tags to their HTML writers. Other tag kinds are skipped, and a null or invisible
 * panel writes nothing.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.Tag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.PanelUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class PanelHtmlWriter {

	public static void write(WriterData wd, PanelTag panelTag)
			throws IOException {

		if (panelTag != null && panelTag.isVisible(wd.getContext())) {
			PanelUtil.printTitle(wd, panelTag);
			if (panelTag.getContainer() != null) {
				int size = panelTag.getContainer().size();
				for (int i = 0; i < size; i++) {
					Tag tag = (Tag) panelTag.getContainer().get(i);
					if (tag.getTmTag() == TidMobileTag.TAG_P) {
						PHtmlWriter.write(wd, (PTag) tag);
					} else if (tag.getTmTag() == TidMobileTag.TAG_BR) {
						BrHtmlWriter.write(wd, (BrTag) tag);
						// Line breaks add to the output's line count here, while paragraphs count
						// their own lines inside PHtmlWriter.
						wd.out.incLines();
					} else if (tag.getTmTag() == TidMobileTag.TAG_HR) {
						HrHtmlWriter.write(wd, (HrTag) tag);
					}
				}
			}
		}

	}
}
