package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.tags.writers.TableWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TableHtmlWriter;

/**
 * Table whose rows are its nested rows plus, when optionsbind is set, one row per record of a
 * context collection. The records are written in place of the dynamic (template) row, or after
 * the nested rows when there is none. Header rows are written on every page; paging runs over the
 * body rows, the nested ones first and then the records.
 * <p>
 * A record gives its row id through keymember, its title through titlemember and its style through
 * stylemember, and each cell its text through the textmember of the template cell at the same
 * position. The "bind-format" style reads the records by position instead (see
 * CompatibleTableWrapper).
 */
public class TableTag extends TidMobileContainerTag {

	private String id;
	private String style;
	private String title;
	private String optionsbind;
	private String keymember;
	private String titlemember;
	private String stylemember;
	private boolean paginate;

	/**
	 * The nested rows, in order.
	 */
	private List rows;

	public TableTag() {
		super();
		tm_tag = TidMobileTag.TAG_TABLE;
		id = "";
		style = "";
		title = "";
		optionsbind = "";
		keymember = "";
		titlemember = "";
		stylemember = "";
		paginate = false;
		rows = new ArrayList();
	}

	public TableTag(String id) {
		this();
		this.id = id;
	}

	/**
	 * Counts the body rows: the nested ones that are neither header nor dynamic, plus the records
	 * optionsbind resolves to.
	 */
	public static int getNumberOfRows(WriterData wd, TableTag tableTag) {
		return countRows(tableTag.getNumberOfStaticItems(), tableTag.getOptionsbind(), wd.getContext());
	}

	/**
	 * Builds the rows of the current page. Header rows and the dynamic row are always in the
	 * list (the writers skip the dynamic one); the nested body rows and the rows built from the
	 * records are there when the page covers them.
	 */
	public static List getRowsFromContext(WriterData wd, TableTag tableTag) {
		List out = new ArrayList();
		Context ctx = wd.getContext();
		int sizeTotal = getNumberOfRows(wd, tableTag);
		// max-rows is read from the table only, and is -1 when the table does not set it.
		int maxrows = tableTag.getStyleValueAsInt("max-rows");

		// Both indices count over the body rows: the nested ones first, then the records. Both
		// bounds are inclusive.
		int indexInit = ControlPage.getFirstRowIndex(ctx, tableTag.getId(), tableTag.isPaginate(), sizeTotal, maxrows);
		int indexEnd = ControlPage.getLastRowIndex(ctx, tableTag.getId(), tableTag.isPaginate(), sizeTotal, maxrows);

		CollectionData data = getBoundData(tableTag.getOptionsbind(), ctx);
		boolean recordsAdded = false;
		int index = 0;
		// index counts only the nested body rows. Header and dynamic rows are always kept and take
		// no place in the page.
		for (int i = 0; i < tableTag.rows.size(); i++) {
			TrTag tr = (TrTag) tableTag.rows.get(i);
			if (tr.isHeader()) {
				out.add(tr);
			} else if (tr.isDynamic()) {
				out.add(tr);
				// Only the first dynamic row is a template; the records are written once.
				if (!recordsAdded) {
					addRecordRows(out, tableTag, tr, data, indexInit, indexEnd);
					recordsAdded = true;
				}
			} else {
				// The range is inclusive at both ends. For example, the page 0..4 keeps the nested
				// body rows 0 to 4.
				if (index >= indexInit && index <= indexEnd) {
					out.add(tr);
				}
				index++;
			}
		}
		// Without a dynamic row, the records go after every nested row. With a null template,
		// their cells come from the record's own columns.
		if (!recordsAdded) {
			addRecordRows(out, tableTag, null, data, indexInit, indexEnd);
		}
		return out;
	}

	/**
	 * Adds the rows of the records the page covers. Records follow the nested body rows in the
	 * paging order, so the page indices are shifted past them. Example: with 2 nested body rows,
	 * page 0..4 takes records 0..2.
	 */
	private static void addRecordRows(List out, TableTag tableTag, TrTag template, CollectionData data, int indexInit, int indexEnd) {
		if (data != null) {
			int numStatic = tableTag.getNumberOfStaticItems();
			CompatibleTableWrapper wrapper = new CompatibleTableWrapper(data, tableTag.getStyleValue("bind-format"));
			// The page indices are shifted past the nested body rows. For example, with 2 nested
			// rows, the page 5..9 gives records 3..7.
			int first = indexInit > numStatic ? indexInit - numStatic : 0;
			// last is negative when the page ends among the nested rows, and then no record is
			// added.
			int last = indexEnd - numStatic;
			// last may pass the end of the records, so the record count also bounds the loop.
			for (int r = first; r <= last && r < wrapper.size(); r++) {
				try {
					// numStatic + r is the record's place in the paging order, the same number
					// getRowNumber gives.
					out.add(tableTag.buildRecordRow(wrapper, r, template, numStatic + r));
				} catch (NoSuchRecordException e) {
					// Running out of records ends the table early instead of failing.
					break;
				}
			}
		}
	}

	/**
	 * Builds the row of one record. With a template row, each of its cells gives a cell of the
	 * same position, with its styles, whose text is read from the record (the template text stays
	 * when the record gives none). Without a template, the record's columns are the cells.
	 */
	private TrTag buildRecordRow(CompatibleTableWrapper wrapper, int r, TrTag template, int rowNumber) {
		TrTag tr = new TrTag();
		// The table as parent lets the built row inherit the table's styles.
		tr.setParentTag(this);
		// A stored row number makes getRowNumber return it directly. A built row is not in the
		// nested rows that getRowNumber would otherwise search.
		tr.setRowNumber(rowNumber);

		// A record with no id keeps the id empty, and a selected cell then sends the row number.
		Object key = wrapper.getRowId(r, getKeymember());
		String identifier = key != null ? key.toString() : "";
		tr.setId(identifier);
		Object rowTitle = wrapper.getRowTitle(r, getTitlemember(), identifier);
		if (rowTitle != null) {
			tr.setTitle(rowTitle.toString());
		}
		if (template != null) {
			// Only the template's own styles are copied. The inherited ones still come through the
			// table as parent.
			tr.setStyleValues(template.getStyleValues());
		}
		Object rowStyle = wrapper.getRowStyle(r, getStylemember());
		if (rowStyle != null) {
			setDynamicStyle(tr, "tr#" + identifier, rowStyle.toString());
		}

		// An empty template counts as no template, so the record's columns become the cells.
		if (template != null && !template.isEmpty()) {
			List cells = template.getTds();
			for (int j = 0; j < cells.size(); j++) {
				TdTag model = (TdTag) cells.get(j);
				TdTag td = new TdTag();
				td.setStyleValues(model.getStyleValues());
				// The cell position j is passed too, so a bind-format record can be read by
				// position instead of by member.
				Object value = wrapper.getRowTd(r, model.getTextmember(), j);
				if (value != null) {
					td.setText(value.toString());
				} else {
					// When the record gives no value, the template text is kept with its context
					// and translation flags, so it still resolves as the template's did.
					td.setText(model.getText(), model.isObtainTxtFromContext(), model.isTranslateText());
				}
				Object cellStyle = wrapper.getCellStyle(r, model.getStylemember());
				if (cellStyle != null) {
					// The cell is named by row id and position. For example, row "A7", third cell,
					// gives "td#A7_2".
					setDynamicStyle(td, "td#" + identifier + "_" + j, cellStyle.toString());
				}
				tr.addTd(td);
			}
		} else {
			int size = wrapper.getRowSize(r);
			for (int j = 0; j < size; j++) {
				// Without a bind format the columns are read by their position in the record.
				Object value = wrapper.backBindFormat ? wrapper.getRowTd(r, null, j) : wrapper.data.get(r, j);
				TdTag td = new TdTag();
				// A null value leaves the cell's default empty text.
				if (value != null) {
					td.setText(value.toString());
				}
				tr.addTd(td);
			}
		}
		return tr;
	}

	/**
	 * A style class read from a record is kept as the tag's dynamic style information, under the
	 * name the tag is known by, as the menu does for the links it builds.
	 */
	private void setDynamicStyle(TidMobileTag tag, String tagName, String styleClass) {
		Map info = new HashMap();
		// Each tag gets a new map: the table's information first, then its own name and style.
		// Setting them never changes the table's map or another tag's.
		info.putAll(getInfoDynStyles());
		info.put(INFO_TAG_NAME, tagName);
		info.put(INFO_STYLE, styleClass);
		tag.setDynamicStyles(true);
		tag.setDynamicInfo(info);
	}

	/**
	 * Gets the number of a body row in the paging order, from 0: its place among the nested body
	 * rows, or, for a row built from a record, the nested body rows plus the record index.
	 * -1 when the row is not a body row of this table.
	 */
	public int getRowNumber(WriterData wd, TrTag trTag) {
		int out = trTag.getRowNumber();
		// A negative stored number means the row was not built from a record, so its place is
		// counted among the nested rows.
		if (out < 0) {
			int index = 0;
			for (int i = 0; i < rows.size(); i++) {
				TrTag tr = (TrTag) rows.get(i);
				// Rows are matched by identity, not by equality.
				if (tr == trTag) {
					out = index;
					break;
				}
				// The count is taken after the match, so a row's number is the count of body rows
				// before it.
				if (!tr.isHeader() && !tr.isDynamic()) {
					index++;
				}
			}
		}
		return out;
	}

	/**
	 * Counts the nested rows that are neither header nor dynamic.
	 */
	public int getNumberOfStaticItems() {
		int out = 0;
		for (int i = 0; i < rows.size(); i++) {
			TrTag tr = (TrTag) rows.get(i);
			if (!tr.isHeader() && !tr.isDynamic()) {
				out++;
			}
		}
		return out;
	}

	/**
	 * True when one of the rows, other than a dynamic one, is visible.
	 */
	public boolean hasVisibleRows(Context ctx, List trSet) {
		for (int i = 0; i < trSet.size(); i++) {
			TrTag tr = (TrTag) trSet.get(i);
			// The dynamic row is only a template, so its visibility does not count.
			if (!tr.isDynamic() && tr.isVisible(ctx)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the number of columns: the most visible cells any visible row, other than a dynamic
	 * one, has.
	 */
	public int getColumnSize(List trSet, Context ctx) {
		int out = 0;
		for (int i = 0; i < trSet.size(); i++) {
			TrTag tr = (TrTag) trSet.get(i);
			// Dynamic rows are skipped here too, so the template's cells never widen the table.
			if (!tr.isDynamic() && tr.isVisible(ctx)) {
				List tds = TrTag.getTdsFromContext(ctx, tr);
				int visibles = 0;
				for (int j = 0; j < tds.size(); j++) {
					if (((TdTag) tds.get(j)).isVisible(ctx)) {
						visibles++;
					}
				}
				if (visibles > out) {
					out = visibles;
				}
			}
		}
		return out;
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

	public String getTitlemember() {
		return titlemember;
	}

	public void setTitlemember(String titlemember) {
		this.titlemember = titlemember;
	}

	public String getStylemember() {
		return stylemember;
	}

	public void setStylemember(String stylemember) {
		this.stylemember = stylemember;
	}

	public boolean isPaginate() {
		return paginate;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	// Writing

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TableHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TableWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TableWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TableWriter.xhtml_mp(wd, this);
	}

	// Building

	/**
	 * Only rows may be nested in a table. Any other descendant is rejected.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		if (tag.getTmTag() == TidMobileTag.TAG_TR) {
			// The parent is set before the row is kept, so the row inherits the table's styles
			// from the start.
			tag.setParentTag(this);
			rows.add(tag);
		} else {
			// The message names both classes, so the rejected nesting can be found in the
			// presentation.
			throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
		}
	}
}
