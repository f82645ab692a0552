/*
 * Line-break element with no state beyond its tag code; each write_* method passes it to the
 * writer for one markup family.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.BrWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.BrHtmlWriter;

public class BrTag extends TidMobileTag {
	//No need for several instances of BrTag to be generated dynamically
	
	private static BrTag uniqueInstance = new BrTag();

	public static BrTag getPlainInstance() {
		return uniqueInstance;
	}
	
	public BrTag() {
		this.tm_tag = TidMobileTag.TAG_BR;
	}
	

	public void write_html_web_3_2(WriterData wd) throws IOException{
		BrHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException{
		BrWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		BrWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		BrWriter.xhtml_mp(wd, this);
	}

}
