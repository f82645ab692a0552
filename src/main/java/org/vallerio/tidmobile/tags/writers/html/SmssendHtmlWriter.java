/*
 * Writes a visible SMS-send element in three parts. SmssendUtil writes its image, then comes a
 * non-breaking space, and then a LabelTag built on the fly with the tag's number as text and the
 * tag's own styles, written through the label's HTML 3.2 writer.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.SmssendTag;
import org.vallerio.tidmobile.tags.writers.common.SmssendUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class SmssendHtmlWriter {
  public static void write(WriterData wd, SmssendTag smssendTag)
      throws IOException {
    if (smssendTag.isVisible(wd.getContext())) {
      SmssendUtil.putImageSMSSend(wd, smssendTag);
      wd.out.append("&nbsp;");
      LabelTag number = new LabelTag();
      number.setText(smssendTag.getNumber(wd));
      number.setStyleValues(smssendTag.getStyleValues());
      number.write_html_web_3_2(wd);
    }
  }

}
