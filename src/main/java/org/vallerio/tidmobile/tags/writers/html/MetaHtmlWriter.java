/*
 * Writes a self-closing `<meta />` element whose http-equiv, content, name and forua attributes
 * each appear only when defined on the tag. Values are appended as they are, between double
 * quotes, with no escaping.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.MetaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class MetaHtmlWriter
{	
	public static void write(WriterData wd, MetaTag metaTag) throws IOException
	{
		wd.out.append("<meta");
		
		if (TidMobileTag.isDefined(metaTag.getHttpequiv()))
			wd.out.append(" http-equiv=\"")
				  .append(metaTag.getHttpequiv())
				  .append("\"");

		if (TidMobileTag.isDefined(metaTag.getContent()))
			wd.out.append(" content=\"")
				  .append(metaTag.getContent())
				  .append("\"");

		if (TidMobileTag.isDefined(metaTag.getName()))
			wd.out.append(" name=\"")
				  .append(metaTag.getName())
				  .append("\"");

		if (TidMobileTag.isDefined(metaTag.getForua()))
			wd.out.append(" forua=\"")
				  .append(metaTag.getForua())
				  .append("\"");
				  
		wd.out.append(" />");
	}
}
