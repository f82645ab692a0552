package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;

import org.vallerio.tidmobile.server.lc.ContentTypeConfigurator;

/**
 * Shared by the markup writers so that every technology announces the same content type the
 * response is sent with.
 */
public class MetaUtil {

	/**
	 * Writes the content type meta of the page, left open so that each markup closes it its own
	 * way (" >" in HTML, " />" in XHTML). The content type is the one chosen for the device and
	 * the request, the same the response is sent with.
	 * 
	 * @param wd
	 * @throws IOException
	 */
	public static void writeMetaCtype(WriterData wd) throws IOException {
		wd.out.append("<meta http-equiv=\"Content-Type\" content=\"")
			.append(ContentTypeConfigurator.getContentType(wd.getDevice(), wd.getRequest()))
			.append("\"");
	}

}
