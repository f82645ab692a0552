package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.UploadHtmlWriter;

/**
 * File upload field of a form. A bound upload posts the file as "&lt;id&gt;_VAL"; its value is
 * the value attribute of the field.
 */
public class UploadTag extends TidMobileTextTag {

	private String id;
	private String bind;
	private String style;
	private String value;

	public UploadTag() {
		super();
		// Set after super(), so getTmTag reports TAG_UPLOAD.
		tm_tag = TAG_UPLOAD;
		id = "";
		bind = "";
		style = "";
		value = "";
	}

	public UploadTag(String id) {
		this();
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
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
		// UploadTag has no flags of its own for the value. These tag-wide flags are the ones
		// resolveText reads, and the last setValue call decides them.
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	/**
	 * Writes the value, resolved as a text (see resolveText).
	 */
	public void putValue(WriterData wd) throws IOException {
		// The value takes the same "cms:" and E.L. path as any other text of the tag.
		wd.writeText(resolveText(getValue(), wd));
	}

	/**
	 * The text of an upload field is its value.
	 */
	public void putText(WriterData wd) throws IOException {
		putValue(wd);
	}

	// Writing. The file input is the same in the HTML markups.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		UploadHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		UploadHtmlWriter.write(wd, this);
	}

	/**
	 * WML has no file input, so nothing is written.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		return;
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		UploadHtmlWriter.write(wd, this);
	}
}
