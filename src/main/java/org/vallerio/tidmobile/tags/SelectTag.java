package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.tags.writers.LinkWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.SelectHtmlWriter;

/**
 * Select whose options are its nested static options plus, when optionsbind is set, one option per
 * record of a context collection, its value read from keymember and its text from textmember. The
 * bind names the context value that holds the selected option values; the chosen values are posted
 * as "&lt;id&gt;_VAL".
 */
public class SelectTag extends TidMobileContainerTag {

	/**
	 * Literal key of the text of the dummy option, translated when it is written.
	 */
	private static final String DUMMY_OPTION_TEXT = "Choose One";

	private String id;
	private String bind;
	private String optionsbind;
	private String keymember;
	private String textmember;
	private String style;
	private String title;
	private String label;
	private String onchange;
	private boolean paginate;
	/**
	 * The mark defaults to "*" and, like the entry field's, is not reset by the constructor.
	 */
	private String character_mark = "*";

	/**
	 * The static options, in the order they were nested.
	 */
	private List options;

	public SelectTag() {
		super();
		tm_tag = TidMobileTag.TAG_SELECT;
		id = "";
		bind = "";
		optionsbind = "";
		// With the defaults, each bound record is a {value, text} pair.
		keymember = "0";
		textmember = "1";
		style = "";
		title = "";
		label = "";
		onchange = "";
		paginate = false;
		// Each select has its own list; addDescendantTag_Impl appends nested options to it.
		options = new ArrayList();
	}

	public SelectTag(String id) {
		this();
		this.id = id;
	}

	/**
	 * Counts the options: the dummy option when the "dummy-option" style is set, the static ones
	 * and the records optionsbind resolves to.
	 */
	public static int getNumberOfOptions(WriterData wd, SelectTag selectTag) {
		// Counts in the order doGetOptionsFromContext builds: for example, the dummy style with
		// two static options gives 3 before countRows handles the bound records.
		int out = selectTag.getNumberOfStaticOptions();
		if (selectTag.isStyle("dummy-option")) {
			out++;
		}
		return countRows(out, selectTag.getOptionsbind(), wd.getContext());
	}

	/**
	 * Builds the options. The first list holds the OptionTags: the dummy option (empty value,
	 * translated "Choose One" text) first when the "dummy-option" style is set, then the static
	 * options, then one option per bound record. The second list holds, at the same index, a label
	 * with each option's text, for the writers that put the options as check boxes or radio
	 * buttons. With paginate, only the options of the current page of this select are given.
	 */
	public static List[] doGetOptionsFromContext(WriterData wd, SelectTag selectTag, boolean paginate) {
		List all = new ArrayList();

		if (selectTag.isStyle("dummy-option")) {
			OptionTag dummy = new OptionTag();
			// Empty value, so choosing the dummy option posts an empty value for the select.
			dummy.setValue("");
			// Translatable and not from context, so DUMMY_OPTION_TEXT works as a translation key.
			dummy.setText(DUMMY_OPTION_TEXT, false, true);
			dummy.setParentTag(selectTag);
			all.add(dummy);
		}

		// The stored OptionTags themselves are added, not copies; their parent is already this
		// select.
		all.addAll(selectTag.getStaticOptions());

		CollectionData data = getBoundData(selectTag.getOptionsbind(), wd.getContext());
		// With no bound collection only the dummy and static options are given.
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				try {
					OptionTag option = new OptionTag();
					Object value = data.get(i, selectTag.getKeymember());
					// A null member leaves that part of the option unset, but the option is still
					// added.
					if (value != null) {
						option.setValue(value.toString());
					}
					Object text = data.get(i, selectTag.getTextmember());
					if (text != null) {
						option.setText(text.toString());
					}
					option.setParentTag(selectTag);
					all.add(option);
				} catch (NoSuchRecordException e) {
					// Running out of records ends the options early instead of failing.
					break;
				}
			}
		}

		List optionList = all;
		if (paginate) {
			int maxrows = selectTag.getStyleValueAsInt("max-rows");
			// ControlPage gets the full option count, so the page is cut after the dummy and
			// static options are in place.
			int indexInit = ControlPage.getFirstRowIndex(wd.getContext(), selectTag.getId(), selectTag.isPaginate(), all.size(), maxrows);
			int indexEnd = ControlPage.getLastRowIndex(wd.getContext(), selectTag.getId(), selectTag.isPaginate(), all.size(), maxrows);
			optionList = new ArrayList();
			// indexEnd is inclusive; the size test stops an end index past the list from throwing.
			for (int i = indexInit; i <= indexEnd && i < all.size(); i++) {
				optionList.add(all.get(i));
			}
		}

		List labels = new ArrayList();
		for (int i = 0; i < optionList.size(); i++) {
			OptionTag option = (OptionTag) optionList.get(i);
			LabelTag label = new LabelTag();
			// The label takes the option's text and flags so it resolves the same way; its parent
			// is the option.
			label.setText(option.getText(), option.isObtainTxtFromContext(), option.isTranslateText());
			label.setParentTag(option);
			labels.add(label);
		}

		// Both lists have the same length and are matched by index.
		return new List[] { optionList, labels };
	}

	public List getStaticOptions() {
		return options;
	}

	public int getNumberOfStaticOptions() {
		return options.size();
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

	public String getOptionsbind() {
		return optionsbind;
	}

	public void setOptionsbind(String optionsbind) {
		this.optionsbind = optionsbind;
	}

	public String getKeymember() {
		return keymember;
	}

	public void setKeymember(String keymember) {
		this.keymember = keymember;
	}

	public String getTextmember() {
		return textmember;
	}

	public void setTextmember(String textmember) {
		this.textmember = textmember;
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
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
	 * "expand" is read from this tag only, like the non-inherited styles.
	 */
	public String getStyleValue(String stName) {
		if (Styles.stylesNoHerMap.containsKey(stName) || stName.equals("expand"))
			return getStyleValue_forthistag(stName);
		else
			return super.getStyleValue(stName);
	}

	// Writing. The HTML writer is the writer of the select: it writes the combo, check box, radio
	// button, menu and disabled forms, and the HTML markups take its output.

	public void write_html_web_3_2(WriterData wd) throws IOException {
		SelectHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		SelectHtmlWriter.write(wd, this);
	}

	/**
	 * In WML the document writes a card "_sel_&lt;id&gt;" for each single-choice select, whose
	 * options set the variable the document posts; the select is then a link to that card, titled
	 * as the card is (the label, or else the id, translated). A multiple select has no card and
	 * takes the HTML writer's output.
	 */
	public void write_wml_1(WriterData wd) throws IOException {
		// A multiple select is handed to SelectHtmlWriter before any isVisible check here.
		if (getStyleValueAsBoolean("multiple")) {
			SelectHtmlWriter.write(wd, this);
		} else if (isVisible(wd.getContext())) {
			String text = getLabel();
			if (!isDefined(text)) {
				text = getId();
			}
			LinkTag lt = new LinkTag(getId());
			lt.setParentTag(this);
			// Must match the "_sel_<id>" card the document writes; an empty id gives "#_sel_".
			lt.setHref("#_sel_" + getId());
			// The label or id is translated, never read from the context.
			lt.setText(text, false, true);
			LinkWriter.wml_1(wd, lt, -1);
		}
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		SelectHtmlWriter.write(wd, this);
	}

	// Building

	/**
	 * Only options may be nested in a select. Any other descendant is rejected.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		if (tag.getTmTag() == TidMobileTag.TAG_OPTION) {
			tag.setParentTag(this);
			// Options keep nesting order; the same tag added twice appears twice.
			options.add(tag);
		} else {
			throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
		}
	}
}
