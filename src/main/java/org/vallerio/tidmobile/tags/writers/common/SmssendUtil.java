/*
 * Renders an SMS-send control: an optional outbox icon chosen by technology, then either an sms:
 * link when the device reports an available SMS client, or the number as a styled label otherwise.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.SmssendTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.ImageWriter;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;

public class SmssendUtil {

	private static final String SMSSEND_LOCALSRC = "outbox";
	
	public static void putImageSMSSend(WriterData wd, SmssendTag smssendTag) throws IOException {

		// The icon is written only when img-display is both. xhtml_mp and i-mode also get localsrc
		// outbox, and technologies not matched here use the WML image writer.
		if ("both".equals(smssendTag.getStyleValue("img-display"))){
			ImageTag it = new ImageTag(smssendTag.getId()+"_MYMW_IMG_SMSSEND", smssendTag.getId());
			it.setResourceid("_MYMW_IMG_SMSSEND");
			String technology = wd.getTech();
			if ("html_web_3_2".equals(technology)){
				ImageHtmlWriter.write(wd, it);

			}else if("xhtml_mp".equals(technology)){
				it.setStyleValue("localsrc", SMSSEND_LOCALSRC);
				ImageWriter.xhtml_mp(wd,it);

			}else if("html_wi_imode".equals(technology)){
				it.setStyleValue("localsrc", SMSSEND_LOCALSRC);

				ImageWriter.html_wi_imode(wd,it);

			}else{
				ImageWriter.wml_1(wd,it);
			}
		}
	}

	public static void putSMSSendAnchor(WriterData wd, SmssendTag smssendTag) throws IOException {

		// Any failure reading availableSmsClient, including a null device, is logged at debug
		// level and leads to the label path.
		boolean canSendSMSFromBrowser = false;
		try{ 
			canSendSMSFromBrowser = wd.getDevice().getCapabilityValueAsBoolean("availableSmsClient");
		}catch (Throwable e){
			Logger.getLogger(SmssendUtil.class.getName()).debug(e.getMessage());
		}
		if (canSendSMSFromBrowser){ // PUT ANCHOR
			// The href is sms: followed by the number, e.g. sms:600123; without link text, the
			// number becomes the anchor text.
			wd.out.append("<a href=\"").append("sms:").append(smssendTag.getNumber(wd)).append("\">");
			String text = smssendTag.getText(wd); 
			if (TidMobileTag.isDefined(text)){
				wd.out.append(text);
			}else{ // No text: show the number
				smssendTag.putNumber(wd);
			}
			wd.out.append("</a>");
		}else{ // Show the phone number as a label
			// The label copies all of the tag's styles. Any technology except xhtml_mp and
			// html_wi_imode, html_web_3_2 included, uses the WML label writer.
			String technology = wd.getTech();
			LabelTag number = new LabelTag();

			number.setText(smssendTag.getNumber(wd));
			number.setStyleValues(smssendTag.getStyleValues());
			
			if ("xhtml_mp".equals(technology)){
				number.write_xhtml_mp(wd);

			}else if("html_wi_imode".equals(technology)){
				number.write_html_wi_imode(wd);

			}else{
				number.write_wml_1(wd);
			}
			
		}
	}

}
