package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.TdTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TrTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

public class TrHtmlWriter {

	/**
	 * contRow picks the alternating colors, and the resulting text color is passed to every cell
	 * in the row.
	 */
	public static void write(WriterData wd, TrTag trTag, int contRow) throws IOException{
		// Dynamic rows are skipped, and so are empty rows without a bind.
		if (trTag.isVisible(wd.getContext()) && !trTag.isDynamic() 
				&& (!trTag.isEmpty() || TidMobileTag.isDefined(trTag.getBind()))) {
			String bgc, color;
			wd.out.append("<tr");
			//Style valign
			String valg = trTag.getStyleValue("valign");
			if (TidMobileTag.isDefined(valg)){
				wd.out.append(" valign=\"").append(valg).append("\"");
			}
			//TR COLORED
			bgc = null;
			color = null;
			//Si 'colored' = true, obtener el color de fondo correspondiente a la fila par/impar
			if (!trTag.isHeader() && trTag.getStyleValueAsBoolean("colored")){
				//Calcular si 'contRow' es un número par/impar
				boolean even = (contRow % 2 == 0);
				//El número es par (% = 0)
				if (even){
					//Buscar background-color1 como estilo de la propia fila <tr>
					bgc = trTag.getStyleValue("background-color1");
					//Buscar color1 como estilo de la propia fila <tr>
					color = trTag.getStyleValue("color1");
					//Si no se ha definido y el dispositivo soporta backgroundColor
					//obtener el valor de la propiedad
					if (bgc == null){
						//Buscar en las capabilities
						bgc = ContextUtil.getUserDeviceCapability("readableBackgroundColor1", wd.getContext());
					}
					//Si se ha obtenido un color obtener el código hexadecimal
					if (bgc == null){
						bgc = "";
					}else{
						bgc = MiscUtilities.rgbToHex(bgc);
					}
					if (color == null){
						color = "";
					}else{
						color = MiscUtilities.rgbToHex(color);
					}
				//El número es impar (% = 1)
				}else{
					bgc = trTag.getStyleValue("background-color2");
					//Buscar color2 como estilo de la propia fila <tr>
					color = trTag.getStyleValue("color2");
					//Si no se ha definido y el dispositivo soporta backgroundColor
					//obtener el valor de la propiedad
					if (bgc == null){
						//Buscar en las capabilities
						bgc = ContextUtil.getUserDeviceCapability("readableBackgroundColor2", wd.getContext());
					}
					if (bgc == null){
						bgc= "";
					}else{
						bgc = MiscUtilities.rgbToHex(bgc);
					}
					if (color == null){
						color = "";
					}else{
						color = MiscUtilities.rgbToHex(color);
					}
				}
			}else{
				// Plain rows use background-color only and leave color null, so the cells keep
				// their own colors.
				bgc = trTag.getStyleValue("background-color");
				//Si se ha definido el color de fondo obtener el código hexadecimal
				if (TidMobileTag.isDefined(bgc)){
					bgc = MiscUtilities.rgbToHex(bgc);
				}
			}
			//Texto de alineación
			String alg = trTag.getStyleValue("align");
			// Each helper opens an attribute whose closing quote is appended here, and nothing is
			// written when neither value is defined.
			if (TidMobileTag.isDefined(bgc) && TidMobileTag.isDefined(alg)){
				//Backgroundcolor y align
				wd.out.append(WriterUtil.getAlignBackgroundColorHTML(wd, alg, bgc)).append("\"");
			}else if (TidMobileTag.isDefined(bgc) && !TidMobileTag.isDefined(alg)){
				//Backgroundcolor y sin align
				wd.out.append(WriterUtil.getBackgroundColorHTML(wd, bgc)).append("\"");
			}else if (!TidMobileTag.isDefined(bgc) && TidMobileTag.isDefined(alg)){
				//Sin backgroundcolor y con align
				wd.out.append(WriterUtil.getAlignHTML(wd, alg)).append("\"");
			}
			wd.out.append(">");
			//Procesar tds de la fila o indicada por el id
			List tds = TrTag.getTdsFromContext(wd.getContext(), trTag);
			if (tds != null ){
				for (int i = 0; i < tds.size(); i++) {
					TdHtmlWriter.write(wd, (TdTag)tds.get(i), i, color);
				}
			}
			wd.out.append("</tr>");
			// The line counter advances once per written row.
			wd.out.incLines();
		}
	}
	
}
