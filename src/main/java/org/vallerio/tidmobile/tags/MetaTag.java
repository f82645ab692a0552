/*
 * Holds the attributes of a meta element (http-equiv, content, name and forua) as plain strings
 * and hands the tag to a markup-specific writer when rendering. The HTML 3.2 output goes to
 * MetaHtmlWriter, and the i-mode, WML 1 and XHTML MP outputs go to static methods of MetaWriter,
 * each receiving the shared WriterData and this tag.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.MetaWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.MetaHtmlWriter;

/**
 * Implementa el elemento Meta.
 */

public class MetaTag extends TidMobileTag {
	
	/**
	 * <meta http-equiv="" name="" %html 3.2/>
	 */
	private String httpequiv;
	
	/**
	 *  <meta http-equiv="" name="" %html 3.2/>
	 */
	private String content;
	
	/**
	 *  <meta http-equiv="" name="" %html 3.2/>
	 */
	private String name;
	
	/**
	 *  <meta forua="" %wml 1/>
	 */
	private String forua;
	
	
	public MetaTag() {
		// Every attribute starts as an empty string, so writers read "" rather than null until a
		// setter stores something else.
		tm_tag = TidMobileTag.TAG_META;
		httpequiv = "";
		content = "";
		name = "";
		forua = "";
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getForua() {
		return forua;
	}

	public void setForua(String forua) {
		this.forua = forua;
	}

	public String getHttpequiv() {
		return httpequiv;
	}

	public void setHttpequiv(String httpequiv) {
		this.httpequiv = httpequiv;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		MetaHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		MetaWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		MetaWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		MetaWriter.xhtml_mp(wd, this);
	}
}
