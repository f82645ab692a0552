package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.TelephonecallerTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.TelephonecallerUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class TelephonecallerHtmlWriter {

	/**
	 * Writes the phone icon and a non-breaking space, then the label text, or the number itself
	 * when no text is defined.
	 */
	public static void write(WriterData wd, TelephonecallerTag telephonecallerTag) throws IOException{
		if (telephonecallerTag.isVisible(wd.getContext())){
			//Pintar el símbolo del teléfono
			TelephonecallerUtil.putImageTelephone(wd, telephonecallerTag);
			//Separador
			wd.out.append("&nbsp;");
			String text = telephonecallerTag.getText(wd);
			//Pintar texto si está definido
			//En otro caso pintar el número
			if (TidMobileTag.isDefined(text)){
				wd.out.append(text);
			}else{
				telephonecallerTag.putNumber(wd);
			}
		}
	}
	
}
