package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ScriptTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ScriptHtmlWriter;

/**
 * Writes a script of the head in XHTML MP.
 */
public class ScriptWriter {

	/**
	 * The external script element is the same as in HTML.
	 */
	public static void xhtml_mp(WriterData wd, ScriptTag scriptTag) throws IOException {
		// XHTML MP shares the HTML script writer, so any change there shows here too.
		ScriptHtmlWriter.write(wd, scriptTag);
	}
}
