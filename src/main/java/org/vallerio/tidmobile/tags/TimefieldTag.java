/*
 * Holds the attributes of a time input field and hands its writing to a writer for each markup:
 * the HTML writer for HTML 3.2, and TimefieldWriter for i-mode, WML and XHTML MP. Style lookup
 * follows the inherited rules of TidMobileTag, except that "expand" is read from this tag only.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.tags.writers.TimefieldWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TimefieldHtmlWriter;

/**
 * Time input field, the datefield's sibling: hour, minute and second fields as its
 * java-time-mask style defines them.
 */
public class TimefieldTag extends TidMobileTag {

	private String id;
	private String bindingtype;
	private String bind;
	private String title;
	private String style;
	private String labelid;
	private String beantype;
	/**
	 * The mark defaults to "*" here, and the constructor does not reset it.
	 */
	private String character_mark = "*";

	public TimefieldTag() {
		super();
		// Without this, tm_tag would stay 0, which is TAG_DOCUMENT, and getDocumentRoot would stop
		// at this field.
		this.tm_tag = TAG_TIMEFIELD;
		this.id = "";
		this.bind = "";
		this.title = "";
		this.style = "";
		this.beantype = "";
		this.bindingtype = "";
		this.labelid = "";
	}

	public TimefieldTag(String id) {
		// Runs the no-argument constructor first, so every field has its default before the id is
		// set.
		this();
		this.id = id;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabelid() {
		return labelid;
	}

	public void setLabelid(String labelid) {
		this.labelid = labelid;
	}

	public String getCharacter_mark() {
		return character_mark;
	}

	public void setCharacter_mark(String character_mark) {
		this.character_mark = character_mark;
	}

	public String getBindingtype() {
		return bindingtype;
	}

	public void setBindingtype(String bindingtype) {
		this.bindingtype = bindingtype;
	}

	public String getBeantype() {
		return beantype;
	}

	public void setBeantype(String beantype) {
		this.beantype = beantype;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TimefieldHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TimefieldWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TimefieldWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TimefieldWriter.xhtml_mp(wd, this);
	}

	/**
	 * Because isStyle and the base getStyleValueAsInt and getStyleValueAsBoolean call this method,
	 * they keep the same rule. For example, "expand" set on an enclosing panel does not reach this
	 * field.
	 */
	public String getStyleValue(String stName) {
		if (Styles.stylesNoHerMap.containsKey(stName) || stName.equals("expand"))
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);
	}
}
