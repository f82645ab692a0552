package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.tags.writers.ListWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.ListHtmlWriter;

/**
 * List whose items are its nested static items plus, when optionsbind is set, one item per record
 * of a context collection. The static items come first, and paging runs over both.
 */
public class ListTag extends TidMobileContainerTag {

	private String id;
	private String style;
	private String title;
	private String optionsbind;
	/**
	 * Member of each bound record that gives the item text. When it is not defined, the record
	 * itself is the text.
	 */
	private String textmember;
	private boolean paginate;

	/**
	 * The static items, in the order they were nested.
	 */
	private List items;

	/**
	 * Every string field starts empty rather than null, and paging starts off.
	 */
	public ListTag() {
		super();
		tm_tag = TidMobileTag.TAG_LIST;
		id = "";
		style = "";
		title = "";
		optionsbind = "";
		textmember = "";
		paginate = false;
		items = new ArrayList();
	}

	public ListTag(String id) {
		this();
		this.id = id;
	}

	/**
	 * Counts the static items plus the records optionsbind resolves to.
	 */
	public static int getNumberOfItems(WriterData wd, ListTag tag) {
		return countRows(tag.getNumberOfStaticItems(), tag.getOptionsbind(), wd.getContext());
	}

	/**
	 * Builds the items of the current page: the static ones first, then one item per bound record,
	 * its text read from textmember. The page comes from the paging state of this list and its
	 * max-rows style.
	 */
	public static List getItemsFromContext(WriterData wd, ListTag tag) {
		List out = new ArrayList();
		int sizeTotal = getNumberOfItems(wd, tag);
		int maxrows = tag.getStyleValueAsInt("max-rows");

		// Both indices are inclusive and count static items and bound records as one sequence.
		int indexInit = ControlPage.getFirstRowIndex(wd.getContext(), tag.getId(), tag.isPaginate(), sizeTotal, maxrows);
		int indexEnd = ControlPage.getLastRowIndex(wd.getContext(), tag.getId(), tag.isPaginate(), sizeTotal, maxrows);

		int numStatic = tag.getNumberOfStaticItems();
		// Static items are the same objects held in items, not copies. The bound on numStatic
		// keeps a page that starts past them from adding any.
		for (int i = indexInit; i <= indexEnd && i < numStatic; i++) {
			out.add(tag.items.get(i));
		}

		// The dynamic records follow the static items, so the page indices are shifted past them.
		// Example: with 2 static items, page 0..4 takes records 0..2.
		CollectionData data = getBoundData(tag.getOptionsbind(), wd.getContext());
		if (data != null) {
			// A page that starts inside the static items reads bound records from record 0.
			int first = indexInit > numStatic ? indexInit - numStatic : 0;
			// A page that ends within the static items makes last negative, so no record is added.
			// Example: with 5 static items, page 0..2 gives last -3.
			int last = indexEnd - numStatic;
			for (int i = first; i <= last && i < data.size(); i++) {
				try {
					Object txt = null;
					if (isDefined(tag.getTextmember())) {
						txt = data.get(i, tag.getTextmember());
					} else {
						txt = data.get(i);
					}
					ItemTag item = new ItemTag();
					// The id is the record index, not the position on the page.
					item.setId(Integer.toString(i));
					// A null value leaves the item without text.
					if (txt != null) {
						item.setText(txt.toString());
					}
					item.setParentTag(tag);
					out.add(item);
				} catch (NoSuchRecordException e) {
					// Running out of records ends the list early instead of failing.
					break;
				}
			}
		}
		return out;
	}

	public int getNumberOfStaticItems() {
		return items.size();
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The title as a tag, given with addTitleTag.
	 */
	public TitleTag getTitleAsTag() {
		return getTitleTag();
	}

	public String getOptionsbind() {
		return optionsbind;
	}

	public void setOptionsbind(String optionsbind) {
		this.optionsbind = optionsbind;
	}

	public String getTextmember() {
		return textmember;
	}

	public void setTextmember(String textmember) {
		this.textmember = textmember;
	}

	public boolean isPaginate() {
		return paginate;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	// Writing

	public void write_html_web_3_2(WriterData wd) throws IOException {
		ListHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		ListWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		ListWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		ListWriter.xhtml_mp(wd, this);
	}

	// Building

	/**
	 * Only items may be nested in a list. Any other descendant is rejected.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		// Accepted items keep their nesting order, which is the order getItemsFromContext pages
		// them in.
		if (tag.getTmTag() == TidMobileTag.TAG_ITEM) {
			tag.setParentTag(this);
			items.add(tag);
		} else {
			throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
		}
	}
}
