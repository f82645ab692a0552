package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.EntryfieldWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TextareaHtmlWriter;

/**
 * Text area of a form. Its text is the initial content; a bound text area posts it as
 * "&lt;id&gt;_VAL". A disabled or read-only text area shows its text in pages of max-rows lines,
 * and a read-only one with nested links, labels and line breaks shows those instead.
 * <p>
 * The text area is a text tag (its text may be read from the context, translated or read from the
 * CMS), so it is not a container tag; it takes its nested tags through its own addDescendantTag.
 */
public class TextareaTag extends TidMobileTextTag {

	private String id;
	private String bind;
	private String style;
	private String text;
	private boolean paginate;
	/**
	 * The mark defaults to "*" and, like the entry field's, is not reset by the constructor.
	 */
	private String character_mark = "*";

	/**
	 * The nested links, labels and line breaks, in order.
	 */
	private ArrayList tags;

	public TextareaTag() {
		super();
		tm_tag = TAG_TEXTAREA;
		id = "";
		// Every attribute starts empty or false. The mark keeps the value given in its
		// declaration.
		bind = "";
		style = "";
		text = "";
		paginate = false;
		tags = new ArrayList();
	}

	public TextareaTag(String id) {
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

	public String getCharacter_mark() {
		return character_mark;
	}

	public void setCharacter_mark(String character_mark) {
		this.character_mark = character_mark;
	}

	public boolean isPaginate() {
		return paginate;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	/**
	 * The live list is returned, so changes to it change the nested tags.
	 */
	public ArrayList getTags() {
		return tags;
	}

	/**
	 * Writes the text (see resolveText).
	 */
	public void putText(WriterData wd) throws IOException {
		wd.writeText(resolveText(getText(), wd));
	}

	/**
	 * "expand" is read from this tag only, like the non-inherited styles.
	 */
	public String getStyleValue(String stName) {
		// The non-inherited styles and "expand" never come from an ancestor, so an enclosing tag's
		// expand does not reach the text area.
		if (Styles.stylesNoHerMap.containsKey(stName) || stName.equals("expand"))
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);
	}

	// Writing. The HTML writer serves the HTML markups.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TextareaHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		// The i-mode and XHTML markups use the same HTML writer as web HTML.
		TextareaHtmlWriter.write(wd, this);
	}

	/**
	 * WML has no text area: it is written as an entry field named by the text area's id, the WML
	 * variable the document posts as "&lt;id&gt;_VAL". The field takes the text area's styles
	 * through its parent.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		// A hidden text area writes nothing in WML.
		if (isVisible(wd.getContext())) {
			// The entry field is built afresh on each write and is not kept in the tree.
			EntryfieldTag entry = new EntryfieldTag(getId());
			entry.setParentTag(this);
			entry.setBind(getBind());
			// The text flags are passed on, so the field's value resolves the same way the text
			// area's text would.
			entry.setValue(getText(), isObtainTxtFromContext(), isTranslateText());
			EntryfieldWriter.wml_1(wd, entry);
		}
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TextareaHtmlWriter.write(wd, this);
	}

	// Building

	/**
	 * Adds a nested tag while the presentation is built. Links, labels and line breaks are taken,
	 * in order; any other tag is rejected.
	 * @param tag the nested tag
	 * @throws DynPresException when the tag may not be nested in a text area
	 */
	public void addDescendantTag(Tag tag) throws DynPresException {
		// Only links, labels and line breaks are taken, and the parent is set before the tag is
		// kept.
		if (tag.getTmTag() == TAG_LINK || tag.getTmTag() == TAG_LABEL || tag.getTmTag() == TAG_BR) {
			tag.setParentTag(this);
			tags.add(tag);
		} else {
			throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
		}
	}
}
