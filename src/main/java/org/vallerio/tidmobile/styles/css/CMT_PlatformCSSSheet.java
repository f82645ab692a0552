package org.vallerio.tidmobile.styles.css;

import java.io.File;

import org.vallerio.tidmobile.cfg.Configuration;

/**
 * Loads only the platform's generic and technology sheets; with no family file, init parses at
 * most two files.
 */
public class CMT_PlatformCSSSheet extends CMT_CSSSheet {




	/**
	 * Constructor
	 *
	 @param basePath		Directorio base, se toma de los par&aacute;metros de entrada
	 @param cfg			Configurator obtenido de los parametros de entrada
	 @param tech 		Nombre de la tecnologia obtenida de los parametros de entrada
	 */
	public CMT_PlatformCSSSheet(String basePath, Configuration cfg, String tech ) throws CMT_CSSException {

		this.basePath=basePath;
		this.cfg=cfg;
		// Calls the private one-argument variant; the family-based setFileCSS of the parent is not
		// used.
		setFileCSS(tech);
		s_precedence = getProperty("StylesManager/Styles_Precedence");
		init();
	}





	/*
    * Construye los nombres de los ficheros CSS de plataforma comun y de tecnologia,
    * cargandolos en fileCSS_common y fileCSS_tech.
    */
   private void setFileCSS(String tech) throws CMT_CSSException {

	    String css_dir = getProperty("StylesManager/Platform_Directory");

		if (css_dir==null || css_dir.equals("")) {

			log.error("Property StylesManager/Platform_Directory not defined");
			throw new CMT_CSSException("Property StylesManager/Platform_Directory not defined");

		} else {

				// Files sit directly under the platform directory, e.g. "generic.css" and
				// "<tech>.css".
				String common_file =basePath+File.separator+css_dir+File.separator+"generic"+".css";
				String tech_file=basePath+File.separator+css_dir+File.separator+tech+".css";

				if (!(new File(common_file)).exists()) {
					log.debug("CSS Platform File not found: "+common_file);
					fileCSS_common="non_def_css_file";
				} else {
					log.debug("CSS Platform File found: "+common_file);
					fileCSS_common=common_file;
				}


				if (!(new File(tech_file)).exists()) {
					log.debug("Not alternate Platform CSS file defined for technology "+tech);
					fileCSS_tech=null;
				} else {
					log.debug("Alternate Platform CSS file for technology found: "+tech_file);
					fileCSS_tech=tech_file;
				}

		}

   }
}
