/*
 * Writes a title tag's text inside a <title> element for the i-mode HTML and XHTML MP dialects.
 * The WML method writes nothing for a title.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class TitleWriter {
	// ---------------------------------------------------------------------------
	public static void wml_1(WriterData wd, TitleTag titleTag) throws IOException {
	}


	// -----------------------------------------------------------------------------------
	public static void html_wi_imode(WriterData wd, TitleTag titleTag) throws IOException {
		wd.out.append("<title>");
		// putText is called between the opening and closing elements, so the text it writes ends
		// up inside the element.
		titleTag.putText(wd);
		wd.out.append("</title>");
	}


	// -----------------------------------------------------------------------------------
	public static void xhtml_mp(WriterData wd, TitleTag titleTag) throws IOException {
		wd.out.append("<title>");
		titleTag.putText(wd);
		wd.out.append("</title>");
	}

}
