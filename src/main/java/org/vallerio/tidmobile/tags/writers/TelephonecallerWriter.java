/*
 * Writes a phone-call link for a telephone-caller tag in WML, compact HTML and XHTML Mobile
 * Profile. Each method returns early for an invisible tag and writes a telephone icon. It then
 * picks a call URL prefix from a device capability and hands it to
 * TelephonecallerUtil.putCallAnchor. The i-mode variant writes an emoji instead of the image when
 * the device supports emoji. The prefix starts as "none" and keeps that value if the capability
 * lookup throws.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.TelephonecallerTag;
import org.vallerio.tidmobile.tags.writers.common.TelephonecallerUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

public class TelephonecallerWriter {

	public static void wml_1(WriterData wd, TelephonecallerTag telephonecallerTag) throws IOException {
		if (!telephonecallerTag.isVisible(wd.getContext()))
			return;
		
		TelephonecallerUtil.putImageTelephone(wd, telephonecallerTag);
		String preffix="none";
		// A failed lookup is logged only at debug level, and the prefix stays "none".
		try {
			preffix = wd.getDevice().getCapabilityValue("wmlMakePhoneCallString");
		}
		catch(Exception e) {
			Logger.getLogger(telephonecallerTag.getClass().getName()).debug(e);
		}
		// The last argument is false for WML and true in the other two writers.
		TelephonecallerUtil.putCallAnchor(wd, telephonecallerTag, preffix, false);
	}

	public static void html_wi_imode(WriterData wd, TelephonecallerTag telephonecallerTag) throws IOException {
		if (!telephonecallerTag.isVisible(wd.getContext()))
			return;

		if (ContextUtil.getUserDeviceCapabilityAsBoolean("emoji", wd.getContext())) {
			String imode_region = ContextUtil.getUserDeviceCapability("imodeRegion", wd.getContext());
			// The emoji is chosen by the device's i-mode region.
			String emoticon = MiscUtilities.getEmoji("_MYMW_IMG_TELEPHONE", imode_region);
			wd.out.append(emoticon);
		}
		else 
			TelephonecallerUtil.putImageTelephone(wd, telephonecallerTag);
		
		String preffix="none";
		try {
			preffix = wd.getDevice().getCapabilityValue("chtmlMakePhoneCallString");
			// This falls back to a WTAI call prefix when the capability reports "none" and the
			// device supports wtaVoiceCall. If the boolean lookup throws, the prefix read just
			// before it is kept.
			if ("none".equals(preffix) && wd.getDevice().getCapabilityValueAsBoolean("wtaVoiceCall"))
				preffix = "wtai://wp/mc;";
		} catch(Exception e) {Logger.getLogger(telephonecallerTag.getClass().getName()).debug(e);}
		TelephonecallerUtil.putCallAnchor(wd, telephonecallerTag, preffix, true);
	}


	public static void xhtml_mp(WriterData wd, TelephonecallerTag telephonecallerTag)
			throws IOException {
		if (!telephonecallerTag.isVisible(wd.getContext()))
			return;
		
		TelephonecallerUtil.putImageTelephone(wd, telephonecallerTag);
		String preffix="none";
		try {
			// This applies the same WTAI fallback as the compact HTML path, but starts from the
			// XHTML capability.
			preffix = wd.getDevice().getCapabilityValue("xhtmlMakePhoneCallString");
			if ("none".equals(preffix) && wd.getDevice().getCapabilityValueAsBoolean("wtaVoiceCall"))
				preffix = "wtai://wp/mc;";
		} catch(Exception e) {Logger.getLogger(telephonecallerTag.getClass().getName()).debug(e);}
		TelephonecallerUtil.putCallAnchor(wd, telephonecallerTag, preffix, true);
	}

}
