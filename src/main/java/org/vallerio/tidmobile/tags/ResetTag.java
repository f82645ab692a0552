package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.LinkWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ResetHtmlWriter;

/**
 * Reset button of a form; its value is the button text.
 */
public class ResetTag extends TidMobileTextTag {

	private String id;
	private String value;
	private String style;

	public ResetTag() {
		super();
		// Marks the tag as a reset in the inherited tm_tag.
		tm_tag = TAG_RESET;
		id = "";
		value = "";
		style = "";
	}

	public ResetTag(String id) {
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

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Writes the value, resolved as a text (see resolveText).
	 */
	public void putText(WriterData wd) throws IOException {
		// resolveText applies the context and translation flags that setValue stored.
		wd.writeText(resolveText(getValue(), wd));
	}

	// Writing. The reset input is the same in the HTML markups.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		ResetHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		ResetHtmlWriter.write(wd, this);
	}

	/**
	 * WML has no reset input: the reset is a link to the reset card the document writes (when the
	 * document is marked reset), which blanks the form's variables, as a WML submit is a link to
	 * its posting card.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		// Nothing is written when the tag is not visible.
		if (isVisible(wd.getContext())) {
			LinkTag lt = new LinkTag(getId());
			lt.setParentTag(this);
			// Must match the name of the reset card the document writes, or the link leads
			// nowhere.
			lt.setHref("#_MYMW_reset");
			// Carries the value's flags so the link text resolves as putText would.
			lt.setText(getValue(), isObtainTxtFromContext(), isTranslateText());
			LinkWriter.wml_1(wd, lt, -1);
		}
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		ResetHtmlWriter.write(wd, this);
	}
}
