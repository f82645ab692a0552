/*
 * Writes a phone book adder as its image, a non-breaking space, and then the number and the
 * parenthesized name as two label tags. Both labels share the adder's style values.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.PhonebookadderTag;
import org.vallerio.tidmobile.tags.writers.common.PhonebookadderUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class PhonebookadderHtmlWriter {

	public static void write(WriterData wd, PhonebookadderTag phonebookadderTag)
			throws IOException {
		if (phonebookadderTag.isVisible(wd.getContext())) {
			PhonebookadderUtil.putImageAgendAdder(wd, phonebookadderTag);
			wd.out.append("&nbsp;");
			// The labels are created on each call only to reuse LabelTag's HTML output with the
			// adder's styles.
			LabelTag number = new LabelTag();
			LabelTag name = new LabelTag();

			String[][] styles = phonebookadderTag.getStyleValues();
			number.setText(phonebookadderTag.getNumber(wd));
			number.setStyleValues(styles);
			name.setText("(" + phonebookadderTag.getName(wd) + ")");
			name.setStyleValues(styles);
			number.write_html_web_3_2(wd);
			name.write_html_web_3_2(wd);
		}

	}
}
