package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class TitleHtmlWriter {
	
	/**
	 * @param wd
	 * @param titleTag
	 * Al tag 'title' no le afecta la presencia o no del atributo 'visible'.
	 * @throws IOException
	 */
	public static void write(WriterData wd, TitleTag titleTag) throws IOException{
		// Visibility is not checked, so the title element is always written.
		wd.out.append("<title>");
		//Escribir valor del label
		titleTag.putText(wd);
		wd.out.append("</title>");
	}

}
