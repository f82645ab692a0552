/*
 * Writes a meta element. For WML it is built from the tag's own attributes, and any attribute that
 * is not defined is left out. The XHTML-MP and HTML/i-mode methods ignore the tag and let
 * MetaUtil.writeMetaCtype write the content-type meta. They differ only in the closing: HTML ends
 * with " >", while XHTML-MP self-closes with " />".
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.tags.MetaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.MetaUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class MetaWriter {


	/**
	 * Attributes come out in the order http-equiv, content, name, forua, and the element always
	 * self-closes.
	 */
	public static void wml_1( WriterData wd, MetaTag metaTag ) throws IOException {

		wd.out.append("<meta");
		if( TidMobileTag.isDefined(metaTag.getHttpequiv()) )
			wd.out.append(" http-equiv=\"").append(metaTag.getHttpequiv()).append("\"");
		if( TidMobileTag.isDefined(metaTag.getContent()) )
			wd.out.append(" content=\"").append(metaTag.getContent()).append("\"");
		if( TidMobileTag.isDefined(metaTag.getName()) )
			wd.out.append(" name=\"").append(metaTag.getName()).append("\"");
		if( TidMobileTag.isDefined(metaTag.getForua()) )
			wd.out.append(" forua=\"").append(metaTag.getForua()).append("\"");
		wd.out.append("/>");
	}



	public static void html_wi_imode( WriterData wd, MetaTag metaTag )throws IOException {

		MetaUtil.writeMetaCtype(wd);
		wd.out.append(" >");
    }



	public static void xhtml_mp( WriterData wd, MetaTag metaTag )
		throws IOException {

		MetaUtil.writeMetaCtype(wd);
		wd.out.append(" />");
	}

}
