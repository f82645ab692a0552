package org.vallerio.tidmobile.tags;

import java.io.IOException;

import org.vallerio.tidmobile.tags.writers.TitleWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TitleHtmlWriter;

/**
 * &lt;title&gt; of a head, and the title of a menu, list, table, p, panel or of a long menu link.
 * Its "include" style tells the writers whether a container's title is written in the page.
 */
public class TitleTag extends TidMobileTextTag {

	private String text;

	/**
	 * The text starts empty and is neither read from the context nor translated.
	 */
	public TitleTag() {
		super();
		// The constructor sets its own kind after super(), so getTmTag reports TAG_TITLE.
		tm_tag = TAG_TITLE;
		text = "";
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
		// These are the flags resolveText reads, so the last setText call decides how the text is
		// resolved.
		this.text = text;
		this.obtainTxtFromContext = getFromContext;
		this.translateText = translatable;
	}

	/**
	 * Gets the text to write (see resolveText).
	 */
	public String getText(WriterData wd) {
		// The text is resolved on every call, so the context and the repository are read at write
		// time, not when the text is set.
		return resolveText(getText(), wd);
	}

	public void putText(WriterData wd) throws IOException {
		wd.writeText(getText(wd));
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TitleHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TitleWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TitleWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TitleWriter.xhtml_mp(wd, this);
	}
}
