/*
 * Renders one table cell as an HTML td, writing nothing when the cell is not visible in the
 * context. Its nowrap, rowspan, colspan, align, valign, width and height styles become attributes.
 * The body is then written in one of two ways: an image, when the column is listed among the
 * table's "img-column" entries and the row is not a header, or else a label. On a selectable,
 * non-header cell the body is wrapped in a link whose title is the parent row's id. TrHtmlWriter
 * passes in the column index and the row color.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TdTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.TdUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;

public class TdHtmlWriter {
	
	public static void write(WriterData wd, TdTag tdTag, int columnIndex, String color) throws IOException{
		if (tdTag.isVisible(wd.getContext())) {
			boolean isSelColumn = TdUtil.isSelCell(tdTag, columnIndex);
			// The parent is cast to TrTag, so a cell whose parent is not a row throws
			// ClassCastException here.
			boolean isHeader = ((TrTag)tdTag.getParentTag()).isHeader();
			int[] imgcolumns = TdUtil.getMultiColumnsFromTable(tdTag, "img-column");
			boolean isImgColumn = (!isHeader && TdUtil.isInMultiColumn(imgcolumns, columnIndex));
			wd.out.append("<td");
			String value = tdTag.getStyleValue("white-space");
			if ("nowrap".equals(value)){
				wd.out.append(" nowrap");
			}
			// Span values of 1 or less add no attribute, so only real spans such as 2 are written.
			int	rspan = tdTag.getStyleValueAsInt("rowspan");
			if (rspan > 1){
				wd.out.append(" rowspan=\"").append(Integer.toString(rspan)).append("\"");
			}
			int	cspan = tdTag.getStyleValueAsInt("colspan");
			if (cspan > 1){
				wd.out.append(" colspan=\"").append(Integer.toString(cspan)).append("\"");
			}
			String alg = tdTag.getStyleValue("align");
			if (TidMobileTag.isDefined(alg)){
				// getAlignHTML leaves its attribute value open, so the closing quote is appended
				// here.
				wd.out.append(WriterUtil.getAlignHTML(wd, alg)).append("\"");
			}
			String valg = tdTag.getStyleValue("valign");
			if (TidMobileTag.isDefined(valg)){
				wd.out.append(" valign=\"").append(valg).append("\"");
			}
			String wid = tdTag.getStyleValue("width");
			if (TidMobileTag.isDefined(wid)){
				wd.out.append(" width=\"").append(wid).append("\"");
			}
			String hei = tdTag.getStyleValue("height");
			if (TidMobileTag.isDefined(hei)){
				wd.out.append(" height=\"").append(hei).append("\"");
			}
			wd.out.append(">");
			if (isSelColumn && !isHeader){
				wd.out.append("<a href=\"").append(TdUtil.getSelURL(wd, tdTag)).append("\" title=\"").append(((TrTag)tdTag.getParentTag()).getId()).append("\">");				
			}
			//Columna de imagen: el texto de la celda es el recurso de la imagen
			if (isImgColumn){
				// The cell text serves as both arguments of the image and as its resource id, and
				// the border width is forced to 0.
				String text = tdTag.getText(wd);
				ImageTag it = new ImageTag(text, text);
				it.setResourceid(text);
				it.setParentTag(tdTag);
				it.setStyleValue("border-width", 0);
				ImageHtmlWriter.write(wd, it);
			}else{
				LabelTag labelTag = new LabelTag();
				labelTag.setText(tdTag.getText(wd), tdTag.isObtainTxtFromContext(), tdTag.isTranslateText());
				labelTag.setParentTag(tdTag);
				// On a link cell with any link color style, the label color is set to the literal
				// string "null". The row color check below may then overwrite it, if the row
				// passes a color and the cell defines none.
				if (isSelColumn && !isHeader && 
						(tdTag.getStyleValue("link-color") != null || tdTag.getStyleValue("alink-color") != null || tdTag.getStyleValue("vlink-color") != null)){
					labelTag.setStyleValue("color", "null");
				}
				// The row color applies only when the cell has no color of its own.
				if (TidMobileTag.isDefined(color) && !TidMobileTag.isDefined(tdTag.getStyleValue("color"))){
					labelTag.setStyleValue("color", color);
				}
				LabelHtmlWriter.write(wd, labelTag, LabelUtil.MODE_GENERATE_ALL);
				
			}
			// This uses the same condition as the opening anchor, so the a tag always closes.
			if (isSelColumn && !isHeader){
				wd.out.append("</a>");
			}
			wd.out.append("</td>");				
		}
	}
	
}
