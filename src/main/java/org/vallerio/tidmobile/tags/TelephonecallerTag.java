package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.TelephonecallerWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TelephonecallerHtmlWriter;

/**
 * Link that calls a phone number. The text is the link text (the number is shown when it is not
 * defined); cti is the cti attribute written on "tel:" links.
 */
public class TelephonecallerTag extends TidMobileTextTag {

	private String id;
	private String style;
	private String text;
	private String number;
	private String cti;
	/**
	 * The number has its own context flag, separate from the text's flags, so each may come from
	 * the context independently.
	 */
	private boolean obtainTxtFromContextNumber = false;

	public TelephonecallerTag() {
		super();
		tm_tag = TAG_TELEPHONECALLER;
		id = "";
		style = "";
		text = "";
		number = "";
		cti = "";
	}

	public TelephonecallerTag(String id_in) {
		this();
		// this() sets the defaults first, then the given id replaces the empty one.
		id = id_in;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getText() {
		return text;
	}

	/**
	 * The one-argument form clears both the context and the translation flags.
	 */
	public void setText(String text) {
		setText(text, false, false);
	}

	public void setText(String text, boolean getFromContext, boolean translatable) {
		this.text = text;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	/**
	 * Gets the text to write (see resolveText).
	 */
	public String getText(WriterData wd) {
		return resolveText(getText(), wd);
	}

	public void putText(WriterData wd) throws IOException {
		wd.writeText(getText(wd));
	}

	public String getNumber() {
		return number;
	}

	/**
	 * The one-argument form clears the number's context flag.
	 */
	public void setNumber(String number) {
		setNumber(number, false);
	}

	public void setNumber(String number, boolean getFromContext) {
		this.number = number;
		// This flag is the only one for the number. There is no translation flag, so the number is
		// never translated.
		obtainTxtFromContextNumber = getFromContext;
	}

	/**
	 * Gets the number to write (see resolveValue), with the number's own context flag.
	 */
	public String getNumber(WriterData wd) {
		// Only the number's context flag is passed, so the text's flags never affect the number.
		return resolveValue(getNumber(), obtainTxtFromContextNumber, wd);
	}

	public void putNumber(WriterData wd) throws IOException {
		wd.writeText(getNumber(wd));
	}

	public String getCti() {
		return cti;
	}

	public void setCti(String cti) {
		this.cti = cti;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TelephonecallerHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TelephonecallerWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TelephonecallerWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TelephonecallerWriter.xhtml_mp(wd, this);
	}
}
