package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.tags.writers.SubmitWriter;
import org.vallerio.tidmobile.tags.writers.common.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.SubmitHtmlWriter;

/**
 * Submit button of a form. Its value is the button text, and it may show an image given by a
 * resource id. The principal submit is the one a WML softkey accepts the form with.
 */
public class SubmitTag extends TidMobileTextTag {

	private String id;
	private String value;
	private String resourceid;
	private String style;
	private boolean principal;
	private String[][] stylesImage;

	public SubmitTag() {
		super();
		tm_tag = TAG_SUBMIT;
		id = "";
		value = "";
		resourceid = "";
		style = "";
		principal = false;
	}

	public SubmitTag(String id) {
		this();
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The one-argument form clears both the context and the translation flags.
	 */
	public void setValue(String value) {
		setValue(value, false, false);
	}

	public void setValue(String value, boolean getFromContext, boolean translatable) {
		this.value = value;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

	/**
	 * Null, or anything other than "true" in any case after trimming, gives false.
	 */
	public void setPrincipal(String principal) {
		if (principal != null)
			setPrincipal(Boolean.valueOf(principal.trim()).booleanValue());
		else
			setPrincipal(false);
	}

	public String[][] getStylesImage() {
		return stylesImage;
	}

	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}

	/**
	 * Writes the value: a "cms:" value is read from the content repository; any other goes
	 * through the E.L. handler, which reads it from the context and translates it as the flags
	 * say.
	 */
	public void putText(WriterData wd) throws IOException {
		String text = getValue();
		if (CMSInfoParser.isCMSDir(text)) {
			wd.writeText(getTextFromCMS(text, wd, obtainTxtFromContext));
		} else {
			wd.writeText(InternalContextUtil.handleELText(wd, getValue(), this));
		}
	}

	// Writing

	public void write_html_web_3_2(WriterData wd) throws IOException {
		SubmitHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		SubmitWriter.html_wi_imode(wd, this);
	}

	/**
	 * In a WML card the submit is written in place, as a link to its posting card.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		SubmitWriter.wml_1(wd, this, SubmitWriter.WML_INLINE_SUBMIT);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		SubmitWriter.xhtml_mp(wd, this);
	}
}
