package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.writers.BrWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class BrHtmlWriter {

	/**
	 * Writes a line break, the same as in a WML card. The callers count the
	 * line it adds.
	 */
	public static void write(WriterData wd, BrTag brTag) throws IOException {
		// HTML and WML share this output, so changing BrWriter.wml_1 changes both.
		BrWriter.wml_1(wd, brTag);
	}
}
