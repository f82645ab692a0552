/*
 * Writes a panel's title through the shared title writer, but only when the panel defines a title
 * and its title tag's include style reads as true; the result tells the caller whether anything
 * was written.
 */
package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;

public class PanelUtil {

	public static boolean printTitle (WriterData wd, PanelTag panelTag) throws IOException{
		boolean out = false;
		if (TidMobileTag.isDefined(panelTag.getTitle())){

			TitleTag title = panelTag.getTitleTag();
			boolean include = title.getStyleValueAsBoolean("include");
			if (include){
				WriterUtil.printTitleTech(wd, title);
				out = true;
			}
		}
		return out;
	}

}
