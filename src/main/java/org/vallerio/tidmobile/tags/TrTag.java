package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.TrWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.TrHtmlWriter;

/**
 * &lt;tr&gt;, a row of a table. A header row is written on every page and never colored. A
 * dynamic row is the template of a bound table: it is not written itself, and each record of the
 * table's optionsbind becomes a row built from its cells. A row with a bind takes its cells from
 * the context: one cell per element of the bound list or array.
 */
public class TrTag extends TidMobileContainerTag {

	private String id;
	private String style;
	private String title;
	private String bind;
	private boolean header;
	private boolean dynamic;

	/**
	 * Holds TdTag cells in insertion order. A cell's position equals its index, because addTd
	 * assigns tds.size() before adding.
	 */
	private List tds;

	/**
	 * Number of a row built from a bound record, in the table's paging order; -1 for the rows of
	 * the presentation.
	 */
	private int rowNumber;

	public TrTag() {
		super();
		tm_tag = TAG_TR;
		id = "";
		style = "";
		title = "";
		bind = "";
		header = false;
		dynamic = false;
		tds = new ArrayList();
		rowNumber = -1;
	}

	public TrTag(String id) {
		this();
		this.id = id;
	}

	/**
	 * Gets the cells of the row: the elements of the bound list or array when bind is set and
	 * names one in the context (a single value gives one cell), otherwise the nested cells.
	 */
	public static List getTdsFromContext(Context ctx, TrTag trTag) {
		// Without a usable bind, this returns the row's own list, not a copy, so a caller that
		// changes it changes the row.
		List out = trTag.tds;
		if (isDefined(trTag.getBind())) {
			Object contextObject = null;
			try {
				contextObject = InternalContextUtil.getELObject(trTag.getBind(), ctx);
			} catch (ServletException e) {
				// A failed E.L. evaluation is treated like a name that is not in the context: the
				// nested cells are used.
				contextObject = null;
			}
			if (contextObject != null) {
				List values = new ArrayList();
				if (contextObject instanceof List) {
					// The bound List is copied, so the generated cells don't follow later changes
					// to the context list.
					values.addAll((List) contextObject);
				} else if (contextObject.getClass().isArray()) {
					for (int i = 0; i < Array.getLength(contextObject); i++) {
						values.add(Array.get(contextObject, i));
					}
				} else {
					// Any other object, a String included, gives exactly one cell.
					values.add(contextObject);
				}
				out = new ArrayList();
				for (int i = 0; i < values.size(); i++) {
					TdTag td = new TdTag();
					// A null element still gives a cell, just without setText, so cell positions
					// stay equal to the source indexes.
					if (values.get(i) != null) {
						td.setText(values.get(i).toString());
					}
					// Generated cells are parented to the row but never stored in tds, so they are
					// built again on each call.
					td.setParentTag(trTag);
					td.setPosition(i);
					out.add(td);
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

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	/**
	 * True when the row has no nested cells.
	 */
	public boolean isEmpty() {
		return tds.isEmpty();
	}

	/**
	 * The nested cells, in order.
	 */
	List getTds() {
		return tds;
	}

	int getRowNumber() {
		return rowNumber;
	}

	void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	/**
	 * Null cells are ignored. Each cell is told its position and parented to this row.
	 */
	void addTd(TdTag td) {
		if (td != null) {
			// The position is taken before the add: the first cell gets 0 and the third gets 2.
			td.setPosition(tds.size());
			td.setParentTag(this);
			tds.add(td);
		}
	}

	/**
	 * The body number of this row in its table, which the writers alternate the row colors on;
	 * 0 when the row is not in a table.
	 */
	private int getContRow(WriterData wd) {
		int out = 0;
		if (getParentTag() != null && getParentTag().getTmTag() == TAG_TABLE) {
			out = ((TableTag) getParentTag()).getRowNumber(wd, this);
			// A negative number from the table is written as 0, so the writers never get a
			// negative body number.
			if (out < 0)
				out = 0;
		}
		return out;
	}

	// Writing

	public void write_html_web_3_2(WriterData wd) throws IOException {
		TrHtmlWriter.write(wd, this, getContRow(wd));
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		TrWriter.html_wi_imode(wd, this, getContRow(wd));
	}

	public void write_wml_1(WriterData wd) throws IOException {
		TrWriter.wml_1(wd, this);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		TrWriter.xhtml_mp(wd, this, getContRow(wd));
	}

	// Building

	/**
	 * Only cells may be nested in a row. Any other descendant is rejected.
	 */
	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		if (tag.getTmTag() == TAG_TD) {
			addTd((TdTag) tag);
		} else {
			throw new DynPresException(tag.getClass().getName() + " not allowed as descendant of " + this.getClass().getName());
		}
	}
}
