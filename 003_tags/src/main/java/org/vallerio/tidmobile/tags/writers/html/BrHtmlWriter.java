package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class BrHtmlWriter {

	/**
	 * Writes a line break. The callers count the line it adds.
	 */
	public static void write(WriterData wd, BrTag brTag) throws IOException {
		if (brTag.isVisible(wd.getContext())) {
			wd.out.append("<br/>");
		}
	}
}
