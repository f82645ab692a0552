/*
 * Writes a phonebook-adder control: first an icon, then an anchor. The wtaPhonebook device
 * capability is passed to PhonebookadderUtil.putAgendAdderAnchor, which decides the anchor's form.
 * Every method does nothing for an invisible tag.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.PhonebookadderTag;
import org.vallerio.tidmobile.tags.writers.common.PhonebookadderUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.util.MiscUtilities;

public class PhonebookadderWriter {


	public static void wml_1( WriterData wd, PhonebookadderTag phonebookadderTag)	throws IOException {

		if( phonebookadderTag.isVisible(wd.getContext()) ) {
			PhonebookadderUtil.putImageAgendAdder(wd, phonebookadderTag);
			boolean supportsWtaPhonebook=ContextUtil.getUserDeviceCapabilityAsBoolean("wtaPhonebook",wd.getContext());
			PhonebookadderUtil.putAgendAdderAnchor(wd, phonebookadderTag, supportsWtaPhonebook);
		}
	}

	public static void html_wi_imode( WriterData wd, PhonebookadderTag phonebookadderTag)	throws IOException {

		if( phonebookadderTag.isVisible(wd.getContext()) ) {
	    	// Devices reporting emoji support get an emoji picked for their imodeRegion in place
	    	// of the icon image. Other devices get the same image as in WML and XHTML-MP.
	    	if(ContextUtil.getUserDeviceCapabilityAsBoolean("emoji", wd.getContext())){
				String imode_region=ContextUtil.getUserDeviceCapability("imodeRegion", wd.getContext());
				String emoticon=MiscUtilities.getEmoji("_MYMW_IMG_PHONEBOOKADDER", imode_region);

				wd.out.append(emoticon);
	    	}else{
	    		PhonebookadderUtil.putImageAgendAdder(wd, phonebookadderTag);
	    	}
	    	boolean supportsWtaPhonebook=ContextUtil.getUserDeviceCapabilityAsBoolean("wtaPhonebook",wd.getContext());
	    	PhonebookadderUtil.putAgendAdderAnchor(wd, phonebookadderTag, supportsWtaPhonebook);
	    }
	}


	public static void xhtml_mp( WriterData wd, PhonebookadderTag phonebookadderTag)
		throws IOException {


		if( phonebookadderTag.isVisible(wd.getContext()) ) {
			PhonebookadderUtil.putImageAgendAdder(wd, phonebookadderTag);
			boolean supportsWtaPhonebook=ContextUtil.getUserDeviceCapabilityAsBoolean("wtaPhonebook",wd.getContext());
			PhonebookadderUtil.putAgendAdderAnchor(wd, phonebookadderTag, supportsWtaPhonebook);
		}
	}

}
