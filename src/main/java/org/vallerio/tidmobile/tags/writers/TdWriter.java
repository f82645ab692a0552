/*
 * Renders one table cell of the tag tree in three markup flavours: WML, compact HTML for i-mode,
 * and XHTML Mobile Profile. Each method first checks that the cell is visible. It then reads
 * device capabilities from the context to decide whether a real td element is written. Next it
 * opens an anchor for selectable cells and writes the cell content as either an image or a label,
 * closing elements in the reverse order. Image columns and selectable columns are looked up
 * through TdUtil from the enclosing table, and header rows never get anchors or images. All output
 * is appended to the shared writer wd.out.
 */
package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TableTag;
import org.vallerio.tidmobile.tags.TdTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.TdUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

public class TdWriter {

	/**
	 * When the device does not render tables, no td wrapper is written and the cell content goes
	 * inline.
	 */
	public static void wml_1(WriterData wd, TdTag tdTag, int columnIndex) throws IOException {
		if (tdTag.isVisible(wd.getContext())) {
			boolean TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables",wd.getContext());
			//CellView attributes
			boolean isSelColumn = TdUtil.isSelCell(tdTag, columnIndex);
			// The parent tag is cast to TrTag, so a cell whose parent is not a row fails here with
			// a ClassCastException.
			boolean isHeader = ((TrTag)tdTag.getParentTag()).isHeader();
			
			int[] imgcolumns = TdUtil.getMultiColumnsFromTable(tdTag, "img-column");
		    boolean isImgColumn = (!isHeader && TdUtil.isInMultiColumn(imgcolumns, columnIndex));

		    
			if (TABLE_SUPPORT)
				wd.out.append("<td>");

			LabelTag labelTag = new LabelTag();
			labelTag.setText(tdTag.getText(wd),
							 tdTag.isObtainTxtFromContext(),
							 tdTag.isTranslateText());
			labelTag.setParentTag(tdTag);
			
			// Images replace text only when tables are not rendered; with table support an image
			// column still shows its text.
			boolean showImage = !TABLE_SUPPORT && isImgColumn;
			
			// A selectable image cell on a device lacking imageAsLinkSupport falls back to text,
			// so the anchor wraps a label instead of an image.
			if ( (showImage) && (isSelColumn) && 
			     (!ContextUtil.getUserDeviceCapabilityAsBoolean("imageAsLinkSupport", wd.getContext()) )
			   )
				showImage = false;
			
			// The label is written in three passes (open styles, text, close styles) so that the
			// anchor sits inside the style markup. All three passes are skipped together when an
			// image is shown, which keeps the tags balanced.
			if (!showImage)
				LabelWriter.wml_1(wd, labelTag, LabelUtil.MODE_ONLY_OPEN_STYLES);

			if (isSelColumn && !isHeader) {
				wd.out.append("<a href=\"");wd.out.append(TdUtil.getSelURL(wd, tdTag)); wd.out.append("\"");
				String title = ((TrTag)tdTag.getParentTag()).getTitle();
				if (TidMobileTag.isDefined(title))
					wd.out.append(" title=\"").append(((TrTag)tdTag.getParentTag()).getTitle()).append("\"");
				wd.out.append(">");
			}

			if (!showImage)
				LabelWriter.wml_1(wd, labelTag, LabelUtil.MODE_ONLY_LABEL_TEXT);
			else {
				// The cell text doubles as the image source, alternate text and resource id.
				String text = tdTag.getText(wd);
				ImageTag it = new ImageTag(text, text);
				it.setResourceid(text);
				it.setParentTag(tdTag);
				ImageWriter.wml_1(wd, it);
			}
			

			if (isSelColumn && !isHeader) { wd.out.append("</a>"); }

			if (!showImage)
				LabelWriter.wml_1(wd, labelTag, LabelUtil.MODE_ONLY_CLOSE_STYLES);

			if (TABLE_SUPPORT)
				wd.out.append("</td>");
		}
	}

	/**
	 * The color argument becomes the label colour only when the cell defines no colour style of
	 * its own.
	 */
	public static void html_wi_imode(WriterData wd, TdTag tdTag, int columnIndex, String color) throws IOException {
		if (tdTag.isVisible(wd.getContext())) {
			boolean CHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("chtmlRendersTables",wd.getContext());
			//CellView attributes
			boolean isSelColumn = TdUtil.isSelCell(tdTag, columnIndex);
			boolean isHeader = ((TrTag)tdTag.getParentTag()).isHeader();			
			int[] imgcolumns = TdUtil.getMultiColumnsFromTable(tdTag, "img-column");
		    boolean isImgColumn = (!isHeader && TdUtil.isInMultiColumn(imgcolumns, columnIndex));

		    
			if (CHTML_TABLE_SUPPORT) {				
				wd.out.append("<td");
				if ("nowrap".equals(tdTag.getStyleValue("white-space"))) 
					wd.out.append(" nowrap");
				// Span values of 1 or less write no attribute, so a plain cell gets a bare td.
				int rspan = tdTag.getStyleValueAsInt("rowspan");
				if (rspan > 1)
					wd.out.append(" rowspan=\"").append(Integer.toString(rspan)).append("\"");
				int cspan = tdTag.getStyleValueAsInt("colspan");
				if (cspan > 1)
					wd.out.append(" colspan=\"").append(Integer.toString(cspan)).append("\"");
				String alg = tdTag.getStyleValue("align");
				if (TidMobileTag.isDefined(alg))
					wd.out.append(" align=\"").append(alg).append("\"");
				String valg = tdTag.getStyleValue("valign");
				if (TidMobileTag.isDefined(valg))
					wd.out.append(" valign=\"").append(valg).append("\"");
				String wid = tdTag.getStyleValue("width");
				if (TidMobileTag.isDefined(wid))
					wd.out.append(" width=\"").append(wid).append("\"");
				String hei = tdTag.getStyleValue("height");
				if (TidMobileTag.isDefined(hei))
					wd.out.append(" height=\"").append(hei).append("\"");
				wd.out.append(">");
			}
			if (isSelColumn && !isHeader) {
				wd.out.append("<a href=\"").append(TdUtil.getSelURL(wd, tdTag)).append("\">");
			}
			
			// Unlike the WML path, image columns show the image whether or not tables are
			// rendered.
			if (isImgColumn) {
				String text = tdTag.getText(wd);		
				ImageTag it = new ImageTag(text, text);
				it.setResourceid(text);
				it.setParentTag(tdTag);
				// The generated image gets a border width of zero, which applies also when it sits
				// inside the selection anchor.
				it.setStyleValue("border-width",0);
				ImageWriter.html_wi_imode(wd, it);
			} else {
				LabelTag labelTag = new LabelTag();
				labelTag.setText(tdTag.getText(wd),
						         tdTag.isObtainTxtFromContext(),
						         tdTag.isTranslateText());
				labelTag.setParentTag(tdTag);
				if (TidMobileTag.isDefined(color) && !TidMobileTag.isDefined(tdTag.getStyleValue("color")))
					labelTag.setStyleValue("color", color);
				LabelWriter.html_wi_imode(wd, labelTag, LabelUtil.MODE_GENERATE_ALL);
			}
			if (isSelColumn && !isHeader) {wd.out.append("</a>");}
			if (CHTML_TABLE_SUPPORT) {wd.out.append("</td>");}
		}
	}


	/**
	 * numVisiblesCols is used only to split the width evenly in centred tables, and a value of
	 * zero there would divide by zero.
	 */
	public static void xhtml_mp(WriterData wd, TdTag tdTag, int	columnIndex, int numVisiblesCols, String color) throws IOException {
		if (tdTag.isVisible(wd.getContext())) {
			boolean XHTML_TABLE_SUPPORT = ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTables",wd.getContext());
			boolean XHTML_NOWRAP_MODE_IN_TABLE = ContextUtil.getUserDeviceCapabilityAsBoolean("nowrapModeInTableSupport",wd.getContext());
			boolean XHTML_NOWRAP_MODE = ContextUtil.getUserDeviceCapabilityAsBoolean("nowrapModeSupport",wd.getContext());
			//CellView attributes
			boolean isSelColumn = TdUtil.isSelCell(tdTag, columnIndex);
			boolean isHeader = ((TrTag)tdTag.getParentTag()).isHeader();
			int[] imgcolumns = TdUtil.getMultiColumnsFromTable(tdTag, "img-column");
		    boolean isImgColumn = (!isHeader && TdUtil.isInMultiColumn(imgcolumns, columnIndex));
		    
		    
			if (XHTML_TABLE_SUPPORT){			
				wd.out.append("<td");
				int rspan = tdTag.getStyleValueAsInt("rowspan");
				if (rspan > 1)
					wd.out.append(" rowspan=\"").append(Integer.toString(rspan)).append("\"");
				int cspan = tdTag.getStyleValueAsInt("colspan");
				if (cspan > 1)
					wd.out.append(" colspan=\"").append(Integer.toString(cspan)).append("\"");
				String alg = tdTag.getStyleValue("align");
				if (TidMobileTag.isDefined(alg))
					wd.out.append(" align=\"").append(alg).append("\"");
				String valg = tdTag.getStyleValue("valign");
				if (TidMobileTag.isDefined(valg))
					wd.out.append(" valign=\"").append(valg).append("\"");
				StringBuffer buf = new StringBuffer();
				
				// The grandparent is cast to TableTag, so a row must sit directly inside a table.
				String align_parent = ((TableTag)((TrTag)tdTag.getParentTag()).getParentTag()).getStyleValue("align");
				
				String wid = tdTag.getStyleValue("width");
				String hei = tdTag.getStyleValue("height");
				if (TidMobileTag.isDefined(wid))
					buf.append("width:").append(wid).append(";");
				else if ("center".equals(align_parent)) {
					// Integer division is used, so with 3 visible columns each cell gets
					// "width:33%;" and the total is 99 percent.
					int width_int = 100 / numVisiblesCols;
					
					buf.append("width:").append(width_int ).append("%;");
				}
				
				if (hei != null)
					buf.append("height:").append(hei).append(";");
				// white-space is emitted only when both nowrap capabilities are true. It is
				// appended last and without a trailing semicolon.
				String white_space = tdTag.getStyleValue("white-space");
				if (white_space != null)
					if(XHTML_NOWRAP_MODE && XHTML_NOWRAP_MODE_IN_TABLE)
						buf.append("white-space:").append(white_space);
				// The style attribute is written only when at least one declaration was collected.
				if (buf.length() > 0)
					wd.out.append(" style=\"").append(buf.toString()).append("\">");
				else
					wd.out.append(">");
			}
			
			if (isSelColumn && !isHeader) {
				// The anchor title here is the row id, whereas the WML path uses the row title.
				wd.out.append("<a href=\"").append(TdUtil.getSelURL(wd, tdTag)).append("\" title=\"").append(((TrTag)tdTag.getParentTag()).getId()).append("\">");
			}
						
			if (isImgColumn) {
				String text = tdTag.getText(wd);		
				ImageTag it = new ImageTag(text, text);
				it.setResourceid(text);
				it.setParentTag(tdTag);
				it.setStyleValue("border-width",0);
				ImageWriter.xhtml_mp(wd, it);
			} else {
				
				LabelTag labelTag = new LabelTag();
				// When a selectable cell defines any link colour, the label's colour style is set
				// to the literal string "null". The step below can still overwrite it with color
				// when one is given and the cell has no colour of its own.
				if (isSelColumn && !isHeader && 
				    (tdTag.getStyleValue("link-color") != null    ||
					 tdTag.getStyleValue("alink-color") != null   ||
					 tdTag.getStyleValue("vlink-color") != null
					) 
				   ) {
					labelTag.setStyleValue("color", "null");
				}
				labelTag.setText(tdTag.getText(wd),
						         tdTag.isObtainTxtFromContext(),
						         tdTag.isTranslateText());
				if (TidMobileTag.isDefined(color) && !TidMobileTag.isDefined(tdTag.getStyleValue("color")))
					labelTag.setStyleValue("color", color);
				labelTag.setParentTag(tdTag);
				LabelWriter.xhtml_mp(wd, labelTag, LabelUtil.MODE_GENERATE_ALL);
			}
			if (isSelColumn && !isHeader) {wd.out.append("</a>");}
			if (XHTML_TABLE_SUPPORT) {wd.out.append("</td>");}	
		}
	}

	
}
