/*
 * Renders a phonebook-adder control for several markup technologies. It can write an optional
 * icon, then either a real anchor using the wtai add-to-phonebook scheme or a simulated pair of
 * labels showing the number and the name. Both methods choose their output by comparing
 * wd.getTech() with fixed technology names, and both write into wd.out.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.PhonebookadderTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

public class PhonebookadderUtil {

	public static final String PREFFIX_WTA = "wtai://wp/ap;";
	
	private static final String AGGEND_LOCALSRC = "bookmarks";
	public static void putImageAgendAdder(WriterData wd, PhonebookadderTag phonebookadderTag) throws IOException {

		// The icon is written only when img-display is exactly "both"; any other value, null
		// included, writes nothing.
		if ("both".equals(phonebookadderTag.getStyleValue("img-display"))){
			ImageTag it = new ImageTag(phonebookadderTag.getId()+"_MYMW_IMG_PHONEBOOKADDER", phonebookadderTag.getId());
			it.setResourceid("_MYMW_IMG_PHONEBOOKADDER");
			String technology = wd.getTech();
			if ("html_web_3_2".equals(technology)){
				ImageHtmlWriter.write(wd, it);

			}else if("xhtml_mp".equals(technology)){
				it.setStyleValue("localsrc", AGGEND_LOCALSRC);
				ImageWriter.xhtml_mp(wd,it);

			}else if("html_wi_imode".equals(technology)){
				it.setStyleValue("localsrc", AGGEND_LOCALSRC);
				ImageWriter.html_wi_imode(wd,it);

			}else{
				ImageWriter.wml_1(wd,it);
			}
		}
	}

	public static void putAgendAdderAnchor(WriterData wd, PhonebookadderTag phonebookadderTag, boolean wta_phonebook) throws IOException {

		if (wta_phonebook){
			wd.out.append("<a href=\"").append(PREFFIX_WTA).append(phonebookadderTag.getNumber(wd)).append(";").append(phonebookadderTag.getName(wd)).append("\">");

			String text = phonebookadderTag.getText(wd); 
			if (TidMobileTag.isDefined(text)){
				wd.out.append(text);

			}else{ 
				// Without link text, the number itself becomes the anchor text.
				phonebookadderTag.putNumber(wd);
			}
			wd.out.append("</a>");
		}else{ // Simulated
			String technology = wd.getTech();
			// Simulated mode: both labels copy all of the adder's styles and the name is wrapped
			// in parentheses, e.g. 600123 (Office). Any technology other than xhtml_mp and
			// html_wi_imode, html_web_3_2 included, goes to the WML label writer.
			LabelTag number = new LabelTag();
			LabelTag name = new LabelTag();

			String[][] styles = phonebookadderTag.getStyleValues();
			number.setText(phonebookadderTag.getNumber(wd));
			number.setStyleValues(styles);
			name.setText("("+phonebookadderTag.getName(wd)+")");
			name.setStyleValues(styles);

			if ("xhtml_mp".equals(technology)){
				number.write_xhtml_mp(wd);
				name.write_xhtml_mp(wd);

			}else if("html_wi_imode".equals(technology)){
				number.write_html_wi_imode(wd);
				name.write_html_wi_imode(wd);

			}else{
				number.write_wml_1(wd);
				name.write_wml_1(wd);
			}
		}
	}

}
