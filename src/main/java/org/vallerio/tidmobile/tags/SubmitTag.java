package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.SubmitWriter;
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
	/**
	 * These are {name, value} style pairs for the image. The constructor leaves them null until
	 * setStylesImage is called.
	 */
	private String[][] stylesImage;

	public SubmitTag() {
		super();
		tm_tag = TAG_SUBMIT;
		// The string attributes start empty, never null, and principal starts false.
		id = "";
		value = "";
		resourceid = "";
		style = "";
		principal = false;
	}

	public SubmitTag(String id) {
		this();
		// this() runs first, so the defaults are in place before the id replaces the empty one.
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
		// These are the inherited text flags that resolveText reads when putText writes the value.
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

	public String[][] getStylesImage() {
		return stylesImage;
	}

	public void setStylesImage(String[][] stylesImage) {
		this.stylesImage = stylesImage;
	}

	/**
	 * Writes the value, resolved as a text (see resolveText).
	 */
	public void putText(WriterData wd) throws IOException {
		// The button text is the value, so the flags set by setValue decide how it is resolved.
		wd.writeText(resolveText(getValue(), wd));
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
		// WML_INLINE_SUBMIT asks the WML writer for the in-place form of the submit.
		SubmitWriter.wml_1(wd, this, SubmitWriter.WML_INLINE_SUBMIT);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		SubmitWriter.xhtml_mp(wd, this);
	}
}
