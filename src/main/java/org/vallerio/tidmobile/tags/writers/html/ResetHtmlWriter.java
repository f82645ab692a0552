/*
 * Writes a visible reset tag as an HTML reset input whose value is the text that putText appends
 * into the open value attribute.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ResetTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class ResetHtmlWriter {

	public static void write(WriterData wd, ResetTag resetTag)
			throws IOException {
		if (resetTag.isVisible(wd.getContext())) {
			wd.out.append("<input type=\"reset\" value=\"");
			resetTag.putText(wd);
			wd.out.append("\"/>");
		}

	}
}
