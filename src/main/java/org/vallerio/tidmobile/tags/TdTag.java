package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.tags.writers.TdWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TdHtmlWriter;

/**
 * &lt;td&gt;, a cell of a table row. Its content is its text: the writers put it in a label, or
 * use it as the image resource in the table's image columns. In the template row of a bound table,
 * textmember and stylemember name the members of each record that give the cell its text and style.
 */
public class TdTag extends TidMobileTextTag {

	private String id;
	private String style;
	private String text;
	private String textmember;
	private String stylemember;

	/**
	 * Position of the cell in its row, from 0. The row sets it when the cell is added.
	 */
	private int position;

	public TdTag() {
		super();
		tm_tag = TAG_TD;
		id = "";
		style = "";
		text = "";
		textmember = "";
		stylemember = "";
		// The position stays 0 until the row sets it.
		position = 0;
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
		// The text resolves with the flags last given to setText.
		return resolveText(getText(), wd);
	}

	public void putText(WriterData wd) throws IOException {
		wd.writeText(getText(wd));
	}

	public String getTextmember() {
		return textmember;
	}

	public void setTextmember(String textmember) {
		this.textmember = textmember;
	}

	public String getStylemember() {
		return stylemember;
	}

	public void setStylemember(String stylemember) {
		this.stylemember = stylemember;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Package access, so only code in this package, such as the row, sets the position.
	 */
	void setPosition(int position) {
		this.position = position;
	}

	// Writing. A cell written on its own takes its position as its column and no row color.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		// null stands for no row color when the cell is written outside its row.
		TdHtmlWriter.write(wd, this, getPosition(), null);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TdWriter.html_wi_imode(wd, this, getPosition(), null);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TdWriter.wml_1(wd, this, getPosition());
	}

	/**
	 * The XHTML writer also takes the number of visible cells of the row, which a centered table
	 * shares its width among.
	 */
	public void write_xhtml_mp(WriterData wd) throws IOException {
		int numVisiblesCols = 0;
		// The parent must be a TrTag; any other parent fails the cast here.
		List tds = TrTag.getTdsFromContext(wd.getContext(), (TrTag) getParentTag());
		for (int i = 0; i < tds.size(); i++) {
			if (((TdTag) tds.get(i)).isVisible(wd.getContext())) {
				numVisiblesCols++;
			}
		}
		// The count is kept at 1 or more, so a row whose cells are all hidden still gives the
		// writer a positive count.
		if (numVisiblesCols < 1) {
			numVisiblesCols = 1;
		}
		TdWriter.xhtml_mp(wd, this, getPosition(), numVisiblesCols, null);
	}
}
