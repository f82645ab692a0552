/*
 * Renders an upload tag as an HTML file input when it is visible, except on devices inheriting
 * from the PocketPC 2003 browser profile, which get nothing. The input name is the tag id, with
 * "_VAL" added when a bind is defined. HTML4 output gets inline styles. A required mark follows
 * only when the field is required and its mark position is "right".
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.UploadTag;
import org.vallerio.tidmobile.tags.writers.common.UploadUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class UploadHtmlWriter {
	

	public static void write(WriterData wd, UploadTag uploadTag) throws IOException{
		if (uploadTag.isVisible(wd.getContext())) {
			boolean isPocketPC2003 = false;
			try {
				// If the device lookup fails, the error is logged at debug level and the flag
				// stays false, so the input is still written.
				isPocketPC2003 = wd.getDevice().inheritsFrom("ms_mobile_browser_ver1_sub240320_PocketPC_2003");
			} catch (DeviceManagerException e1) {
				Logger.getLogger(UploadHtmlWriter.class.getName()).debug(e1.getMessage());
			}
			if (!isPocketPC2003){
				wd.out.append("<input");
				wd.out.append(" type=\"file\" name=\"").append(uploadTag.getId());
				if (TidMobileTag.isDefined(uploadTag.getBind()))
					wd.out.append("_VAL");
				wd.out.append("\" value=\"");
				uploadTag.putValue(wd);
				wd.out.append("\"");
				//Sólo para HTML4
				if (WriterUtil.isHTML4(wd.getContext())){
					String style =UploadUtil.getStylesUpload(wd, uploadTag);
					if (TidMobileTag.isDefined(style)){
	                	//Asignar estilos
						wd.out.append(" style=\"").append(style).append("\"");
	                }
				}
				wd.out.append("/>");
				// A required mark is placed only on the right; any other position writes no mark
				// here.
				if (uploadTag.getStyleValueAsBoolean("required")){
					String position = uploadTag.getStyleValue("required-mark-position");
					if ("right".equals(position)){
						UploadUtil.putRequiredMark(uploadTag, wd);
					}
				}
			}
		}
	}
	
}
