package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;

import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.LabelTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.LabelUtil;
import org.vallerio.tidmobile.tags.writers.common.TextareaUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.StringUtil;

public class TextareaHtmlWriter {

	public static void write(WriterData wd, TextareaTag textareaTag) throws IOException {
		if (textareaTag.isVisible(wd.getContext())) {
			// This is the device width in characters, and it becomes 25 when the capability is
			// missing or below 1.
			int cols = ContextUtil.getUserDeviceCapabilityAsInt("typicalDisplayCharactersX", wd.getContext());
			if (cols < 1)
				cols = 25;
			//Style: max-rows
			int maxrows = textareaTag.getStyleValueAsInt("max-rows");
			//Si max-rows no está definido o su valor es inválido se asigna 8
			if (maxrows < 1)
				maxrows = 8;
			//Style: max-chars
			int maxchars = textareaTag.getStyleValueAsInt("max-chars");
			//Si max-chars está definido y su valor es mayor que uno
			if (maxchars > 1){
				//El valor de max-row es 1
				maxrows = 1;
			}else{
				//El valor de max-chars es igual al ancho en columnas del dispositivo
				maxchars = cols;
			}
			//Disabled
			boolean disabled = textareaTag.getStyleValueAsBoolean("disabled");
			//Readonly
			boolean readonly = textareaTag.getStyleValueAsBoolean("readonly");
			//Si el dispositivo es 'opera-mini' y el textarea se ha definido como 'disabled'
			//El textarea se pintará como 'readonly'
			boolean isOMini = WriterUtil.inheritsFromOperaMini(wd.getDevice());
			// For this browser profile, disabled becomes read-only, so the frame table below is
			// not drawn.
			if (isOMini & disabled){
				readonly = true;
				disabled = false;
			}
			if (disabled || readonly) {
				String [] tokens = null;
				// Text holding a CMS path is fetched from the CMS, and any other text goes through
				// expression handling before it is tokenized.
				if (CMSInfoParser.isCMSDir(textareaTag.getText()))
					tokens = TextareaUtil.getTokens(textareaTag.getTextFromCMS(textareaTag.getText(), wd, textareaTag.isObtainTxtFromContext()), maxchars);
				else{
					tokens = TextareaUtil.getTokens(InternalContextUtil.handleELText(wd, textareaTag.getText(), textareaTag), maxchars);
				}
				// Paging controls appear when either a previous or a next page exists.
				boolean hasPaging = ControlPage.previousPageExists(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate()) || ControlPage.nextPageExists(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate(), tokens.length, maxrows);
				if (hasPaging){
					//La tabla de navegación de páginas IZQ-CNT-DER es diferente a la del marco del Texto
					//TABLA PRINCIPAL: PAGINACION dentro del textarea
					wd.out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr>");
					//IZQ
					wd.out.append("<td width=\"33%\"").append(WriterUtil.getAlignHTML(wd, "center")).append("\"><font size=\"-1\">");
						//Pintar el label 'previous'
						TextareaUtil.putPreviousPageLabel(wd, textareaTag);
					wd.out.append("</font></td>");
					//CNT
					wd.out.append("<td width=\"33%\"").append(WriterUtil.getAlignHTML(wd, "center")).append("\"><font size=\"-1\">");
						//Pintar el label 'página'
						TextareaUtil.putNumberPageLabel(wd, textareaTag, tokens, maxrows);
					wd.out.append("</font></td>");
					//DER
					wd.out.append("<td width=\"33%\"").append(WriterUtil.getAlignHTML(wd, "center")).append("\"><font size=\"-1\">");
						//Pintar el label 'next'
						TextareaUtil.putNextPageLabel(wd, textareaTag, tokens, maxrows);
					wd.out.append("</font></td>");
					//Fila del contenido de la TABLA PRINCIPAL
					wd.out.append("</tr><tr><td colspan=\"3\">");
					wd.out.incLines();
				}
				//Pintar el marco del texto salvo que el texto sea de sólo-lectura
				if (!readonly) {
					//TABLA DEL MARCO
					wd.out.append("<table").append(WriterUtil.getBackgroundColorHTML(wd, "#FFFFFF")).append("\" bordercolor=\"#000000\" cellpadding=\"1\" cellspacing=\"0\" border=\"-1\"");
					if (textareaTag.getStyleValueAsBoolean("expand")){
						wd.out.append(" width=\"100%\"");
					}
					wd.out.append("><tr><td>");
				}
				//Procesar cada elemento de la lista
				//Existen tags dentro del TextareaTag y se ha seleccionado VIEW (readonly)
				//Se pinta la lista de elementos dentro del textarea
				if (readonly && textareaTag.getTags() != null && textareaTag.getTags().size() > 0){
					TextareaUtil.putElementsOfTextarea(wd, textareaTag);
				}else{
					for (int i = 0; i < tokens.length; i++) {
						// Only tokens from the first to the last row index of the current page are
						// written, and both ends are inclusive.
						if (i >= ControlPage.getFirstRowIndex(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate(), tokens.length, maxrows) && i <= ControlPage.getLastRowIndex(wd.getContext(), textareaTag.getId(), textareaTag.isPaginate(), tokens.length, maxrows)) {
							LabelTag lb = new LabelTag();
							// Line breaks become <br>, and the token is neither read from context
							// nor translated.
							lb.setText(StringUtil.replaceAll(tokens[i],"\n","<br>"), false, false);
							lb.setParentTag(textareaTag);
							LabelHtmlWriter.write(wd, lb, LabelUtil.MODE_GENERATE_ALL);
							// A space follows every written token except the final token of the
							// whole list, so the last token on an earlier page still gets one.
							if (!(i >= tokens.length - 1))
								//Incorporar separador
								wd.out.append(" ");
						}
					}
				}
				if (!readonly) {
					//FIN TABLA DEL MARCO
					wd.out.append("</td></tr></table>");
				}
				//PAGINACION fin
				if (hasPaging) {
					//FIN TABLA PRINCIPAL
					wd.out.append("</td></tr></table>");
				}
			} else {
				wd.out.append("<font index=\"-1\"><textarea");
				//Rows y Cols por defecto
				int rows = textareaTag.getStyleValueAsInt("rows");
				// The editable field rereads cols from the tag's own style, so the device width is
				// not used here. The defaults are 3 rows and 25 cols.
				cols = textareaTag.getStyleValueAsInt("cols");
				if (rows < 1)
					rows = 3;
				if (cols < 1)
					cols = 25;
				wd.out.append(" rows=\"").append(Integer.toString(rows)).append("\"");
				wd.out.append(" cols=\"").append(Integer.toString(cols)).append("\"");
				// A bound textarea posts under its id plus "_VAL".
				wd.out.append(" name=\"").append(textareaTag.getId());
				if (TidMobileTag.isDefined(textareaTag.getBind()))
					wd.out.append("_VAL");
				wd.out.append("\"");
				//Sólo para HTML4
				if (WriterUtil.isHTML4(wd.getContext())){
					String style = TextareaUtil.getStylesTextarea(wd, textareaTag);
					if (TidMobileTag.isDefined(style)){
                    	//Asignar estilos
						wd.out.append(" style=\"").append(style).append("\"");
                	}					
				}
				wd.out.append(">");
				textareaTag.putText(wd);
				wd.out.append("</textarea></font>");
				if (textareaTag.getStyleValueAsBoolean("required")){
					String position = textareaTag.getStyleValue("required-mark-position");
					// The required mark is written only for position "right", after the closing
					// tag.
					if ("right".equals(position)){
						TextareaUtil.putRequiredMark(textareaTag, wd);
					}
				}
			}
		}
	}
	
}
