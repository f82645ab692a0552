/*
 * Paragraph container whose children arrive through addDescendantTag_Impl, each given this
 * paragraph as its parent, and kept in order alongside a title (a string or a TitleTag), paginate
 * and anchor flags, and layout style values. Rendering hands the paragraph to PHtmlWriter or
 * PWriter according to markup. For grid layouts, getGridColWidth derives percent column widths
 * from the "cols" style and the expanded text fields among the children. The widths are computed
 * on its first call and cached, so children added afterwards do not change them.
 */
package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.ArrayList;

import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.tags.writers.PWriter;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.html.PHtmlWriter;

public class PTag extends TidMobileContainerTag {
	/**
	 * %coreAtrtibs/ --(%Style;
	 * %text_style;
	 * %title_witout_thread;
	 * %align_align) --
	 */
	private String id;
	private boolean paginate;
	private boolean anchor;

	private String style;
	private String title;
	private TitleTag titleAsTag;

	private ArrayList tags;

	// Atributos de extensión grid
	private int[] gridColsWidth;

	public PTag() {
		tm_tag = TidMobileTag.TAG_P;
		style = "";
		title = "";
		titleAsTag = null;
		anchor = false;
		tags = new ArrayList();
	}

	public PTag(String id) {
		this();
		this.id = id;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * A null argument is ignored, so an earlier TitleTag is kept.
	 */
	public void addTitleTag(TitleTag title) {
		if (title != null) {
			this.titleAsTag = title;
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public TitleTag getTitleTag() {
		return titleAsTag;
	}

	/**
	 * align, layout and cols are stored as style values rather than fields; cols is read back as
	 * an int by initGridColWidth.
	 */
	public void setAlign(String align) {
		this.setStyleValue("align", align);
	}

	public void setLayout(String layout) {
		this.setStyleValue("layout", layout);
	}

	public void setCols(String cols) {
		this.setStyleValue("cols", cols);
	}

	/**
	 * Null children are skipped without error.
	 */
	private void addTag(Tag tag) {
		if (tag != null) {
			tag.setParentTag(this);
			this.tags.add(tag);
		}
	}

	public ArrayList getTags() {
		return this.tags;
	}

	public void write_html_web_3_2(WriterData wd) throws IOException {
		PHtmlWriter.write(wd, this);
	}

	public void write_html_wi_imode(WriterData wd) throws IOException {
		PWriter.html_wi_imode(wd, this);
	}

	public void write_wml_1(WriterData wd) throws IOException {
		PWriter.wml_1(wd, this, false);
	}

	public void write_xhtml_mp(WriterData wd) throws IOException {
		PWriter.xhtml_mp(wd, this);
	}

	protected void addDescendantTag_Impl(Tag tag) throws DynPresException {
		addTag(tag);
	}

	/**
	 * This overload does nothing, so tags passed through it are not added to the paragraph.
	 */
	@Override
	protected void addDescendantTag_Impl(Context ctx, Tag tag) throws DynPresException {
		
	}
	
	public String getStyleValue(String stName) {
		// "expand" is resolved on this tag only, like the non-inherited style names.
		if (Styles.stylesNoHerMap.containsKey(stName)
				|| (stName.equals("expand"))) {
			return getStyleValue_forthistag(stName);
		} else {
			return super.getStyleValue(stName);
		}
	}

	public int getStyleValueAsInt(String stName) {
		// "max-rows" is read from this tag only; other names may come from ancestors.
		if (stName.equals("max-rows"))
			return getStyleValueAsInt_forthistag(stName);
		else
			return super.getStyleValueAsInt(stName);

	}

	/**
	 * Each column starts at width 1. Columns holding an expanded textarea or entry field are
	 * marked 100, then the marked columns share what the unmarked ones leave. Child i lands in
	 * column i % cols, so with 3 columns, children 0, 3 and 6 share column 0.
	 */
	private void initGridColWidth() {
		int cols = this.getStyleValueAsInt("cols");
		if (cols > 0) {
			this.gridColsWidth = new int[cols];
			for (int i = 0; i < cols; i++) {
				this.gridColsWidth[i] = 1;
			}
			int contExpands = 0;
			// Expanded text fields mark their column for the remaining width
			for (int i = 0; i < this.tags.size(); i++) {
				TidMobileTag tag = (TidMobileTag) this.tags.get(i);
				if ((tag.getTmTag() == TidMobileTag.TAG_TEXTAREA
						|| tag.getTmTag() == TidMobileTag.TAG_ENTRYFIELD) && 
						((TidMobileTag) this.tags.get(i)).getStyleValueAsBoolean("expand")) {
					this.gridColsWidth[i % cols] = 100;
				}
			}
			for (int i = 0; i < cols; i++) {
				if (this.gridColsWidth[i] == 100) {
					contExpands++;
				}
			}
			if (contExpands > 0) {
				// Example: with cols=4 and two expanded columns, (100 - 4 + 2) / 2 = 49, giving
				// widths 49, 49, 1 and 1, which total 100.
				int expandWidth = (100 - cols + contExpands) / contExpands;
				for (int i = 0; i < cols; i++) {
					if (this.gridColsWidth[i] == 100) {
						this.gridColsWidth[i] = expandWidth;
					}
				}
			}
		} else {
			// When cols is not positive the array is empty, so every index falls through to the
			// fallback widths.
			this.gridColsWidth = new int[0];
		}
	}

	public String getGridColWidth(int index, boolean isPocketPC2005) {
		if (this.gridColsWidth == null)
			this.initGridColWidth();

		// Example: index 5 with 4 columns is out of range and gives "100%" for PocketPC 2005 and
		// "1%" otherwise.
		if (index > -1 && index < this.gridColsWidth.length) {
			return this.gridColsWidth[index] + "%";
		} else if (isPocketPC2005) {
			return "100%";
		} else
			return "1%";
	}

	public boolean isPaginate() {
		return paginate;
	}

	public void setPaginate(boolean paginate) {
		this.paginate = paginate;
	}

	public void setPaginate(String paginate) {
		// The value is trimmed and parsed with Boolean.valueOf, so only "true" in any case enables
		// pagination; null disables it.
		if (paginate != null) {
			this.setPaginate(Boolean.valueOf(paginate.trim()).booleanValue());
		} else {
			this.setPaginate(false);
		}
	}

	public String getId() {
		return id;
	}

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	public void setAnchor(String anchor) {
		if (anchor != null) {
			this.setAnchor(Boolean.valueOf(anchor.trim()).booleanValue());
		} else {
			this.setAnchor(false);
		}
	}
}
