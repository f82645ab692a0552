package org.vallerio.tidmobile.styles.css;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.cfg.PropertyNotFound;

/**
 *
 * Esta clase mantiene todas las reglas (RULES) incluidas en los ficheros CSS comun, de tecnolog&iacute;a
 * y de familia. Se alimentan de objetos CMT_CSSRule. Especificaciones:
 *
 * <table>
 *   <tr><td><font color="#804000"> KEY </td>  <td> VALUE </font></td> </tr>
 *   <tr><td><font color="#804000"> RULE NAME (String)</td>   <td> CMT_CSSRule </font></td></tr>
 * </table>
 *
 * <code>protected HashMap s_rules</code>
 *
 * @see  CMT_CSSRule
 */

public class CMT_CSSSheet extends CMT_CSSDocumentHandler {


   /**
    * Configurator obtenido de los parametros de entrada
    */
	Configuration cfg = null;



   /**
    * Directorio base, se toma de los par&aacute;metros de entrada
    */
	String basePath = null;



   /**
    * Constante donde se guarda el fichero CSS correspondiente a la familia
    */
   protected String fileCSS_family = null;


   /**
    * Constante donde se guarda el fichero CSS correspondiente a la tecnolog&iacute;a
    */
   protected String fileCSS_tech = null;


   /**
    * Left null by the protected constructor that takes a family; only the public constructors set
    * it.
    */
   protected String s_precedence=null;




	/**
	 * Constructor
	 *
	 */
	protected CMT_CSSSheet() throws CMT_CSSException {   }


	/**
	 * Constructor
	 *
	 @param basePath		Directorio base, se toma de los par&aacute;metros de entrada
	 @param cfg			Configurator obtenido de los parametros de entrada
	 @param family 		Nombre de la familia obtenida de los parametros de entrada
	 @param tech 		Nombre de la tecnologia obtenida de los parametros de entrada
	 */
	protected CMT_CSSSheet(String basePath, Configuration cfg, String family, String tech ) throws CMT_CSSException {
		this.basePath=basePath;
		this.cfg=cfg;
		// basePath and cfg must be set first, since setFileCSS and getDefaultFile read
		// configuration through cfg.
		setFileCSS( family,tech, getDefaultFile());
		init();
	}




	/**
	 * Constructor
	 *
	 @param basePath		Directorio base, se toma de los par&aacute;metros de entrada
	 @param cfg			Configurator obtenido de los parametros de entrada
	 @param family 		Nombre de la familia obtenida de los parametros de entrada
	 @param tech 		Nombre de la tecnologia obtenida de los parametros de entrada
	 @param fCSS		Fichero cSS a cargar
	 */
	public CMT_CSSSheet(String basePath, Configuration cfg, String family, String tech, String fCSS) throws CMT_CSSException {
		this.basePath=basePath;
		this.cfg=cfg;

		// An empty or null file name falls back to the configured default sheet.
		if (fCSS==null || fCSS.equals(""))
		  setFileCSS( family,tech, getDefaultFile());
		else
		  setFileCSS( family,tech, fCSS);

		s_precedence = getProperty("StylesManager/Styles_Precedence");

		init();
	}




	/**
	 * Carga los ficheros CSS comun, de tecnolog&iacute;a y de familia
	 */
	protected void init() throws CMT_CSSException {

		// Leyendo los estilos comunes a todas las familias
		if (!("non_def_css_file".equals(fileCSS_common)))     {
			// Order matters: common, then technology, then family; each later sheet overwrites
			// same-named properties.
			parseFile(fileCSS_common);
			log.info("CSS file parsed OK: "+fileCSS_common);
		}

		// Leyendo los estilos de la tecnologia
		if (fileCSS_tech != null) {
			parseFile(fileCSS_tech);
			log.info("CSS file parsed OK: "+fileCSS_tech);
		}


		// Leyendo los estilos especificos de la familia
		if (fileCSS_family != null && !fileCSS_family.equals(fileCSS_tech) && !fileCSS_family.equals(fileCSS_common)) {
			parseFile(fileCSS_family);
			log.info("CSS file parsed OK: "+fileCSS_family);
		}

	}




  /**
   * Dada una lista de reglas, obtiene el valor de la propiedad indicada. Busca en la propiedad
   * del primer s_rule de la lista, si no encuentra la propiedad intenta con la siguiente
   * s_rule hasta agotar la lista de rules
   *
   * @param listRule 	Lista con los nombres de las reglas a comprobar por orden de prioridad, es decir, si una propiedad
   * esta definida en la primera regla de la lista su valor es devuelto. Si no se itera en el resto de las reglas
   * @param property	Selector al que aplicar la propiedades (f1:v1, f2:v2, ... fn:vn))
   */
    public String getProperty(String[] listRule, String property) {
		// The first rule in the list that defines the property wins; null if no rule defines it or
		// s_rules was never filled.
		for (int k=0; k<listRule.length; k++) {
			if (s_rules!=null) {
				CMT_CSSRule s_rule= (CMT_CSSRule)s_rules.get(listRule[k]);
				if (s_rule!=null) {
					String value= s_rule.getProperty(property);
					if (value!=null) { return value; }
				}
           }
		}
		return null;
    }




/**
	* Dada una lista de reglas obtiene cada una de las propiedades asociadas a dicha rule,
	* devolviendo el conjunto como un HashMap. En este conjunto se eligen los valores de las propiedades siguiendo el siguiente criterio:
	* cuando una propiedad est&aacute; devida en m&aacute;s de una regla se coge su valor de la primera de la lista
	* @param listRule 	Lista con los nombres de las reglas a comprobar por orden de prioridad.
	*/

	public HashMap getProperties(String[] listRule) {

		HashMap out= new HashMap();

		// Walking from last to first lets earlier rules overwrite later ones, giving the first
		// rule priority. Values are raw, without escapeChar.
		for (int k=listRule.length-1; k>=0  ; k--) {

			if (s_rules!=null) {

				CMT_CSSRule s_rule= (CMT_CSSRule)s_rules.get(listRule[k]);

				if (s_rule!=null) {

					HashMap thisRule = s_rule.getProperties();
					Iterator keys = thisRule.keySet().iterator();

					while(keys.hasNext()) {
						Object key = keys.next();
						out.put(key, thisRule.get(key));
					}
                }
			}
		}

		return out;
	}





   	/*
    * Construye los nombres de los ficheros CSS comun, de tecnologia y de familia,
    * cargandolos en fileCSS_common, fileCSS_tech y fileCSS_family.
    */
   protected void setFileCSS(String family, String tech, String fileName) throws CMT_CSSException {

	    String css_dir = getProperty("StylesManager/Application_Directory");
		if (css_dir==null || css_dir.equals("")) {

			log.error("Property StylesManager/Application_Directory not defined");
			throw new CMT_CSSException("Property StylesManager/Application_Directory not defined");

		} else {

			String common_dir=getProperty("StylesManager/Generic_Directory");

			if (common_dir==null || common_dir.equals("")) {

				log.error("Property StylesManager/Generic_Directory not defined");
				throw new CMT_CSSException("Property StylesManager/Generic_Directory not defined");

			} else {

				// Each path is basePath/css_dir/subdir/fileName, e.g. "/app", "css", "generic",
				// "main.css" gives "/app/css/generic/main.css".
				String common_file =basePath+File.separator+css_dir+File.separator+common_dir+File.separator+fileName;
				String tech_file=basePath+File.separator+css_dir+File.separator+tech+File.separator+fileName;
				String family_file =basePath+File.separator+css_dir+File.separator+family+File.separator+fileName;

				if (!(new File(common_file)).exists()) {
					log.debug("CSS File not found: "+common_file);
					fileCSS_common="non_def_css_file";
				} else {
					log.debug("CSS File found: "+common_file);
					fileCSS_common=common_file;
				}


				if (!(new File(tech_file)).exists()) {
					log.debug("Not alternate CSS file defined for technology "+tech);
					fileCSS_tech=null;
				} else {
					fileCSS_tech=tech_file;
				}


				// This compares references, not contents; concatenated strings are distinct
				// objects, so in effect only existence decides.
				if (family_file!=common_file  && !(new File(family_file)).exists()) {
					log.debug("Not alternate CSS file defined for technology "+tech+"and family "+family );
					fileCSS_family=null;
				} else {
					fileCSS_family= family_file;
				}
			}
		}
   }





   /**
    * Devuelve el fichero CSS de recurso por defecto para todas las paginas de la aplicaci&oacute;n
    */
   protected String getDefaultFile() throws CMT_CSSException {
       String sheet = getProperty("StylesManager/Default_Application_Css");
	   if (sheet==null || sheet.equals("")) {
		  log.error("Property StylesManager/Default_Application_Css not defined");
		  throw new CMT_CSSException("Property StylesManager/Default_Application_Css not defined");
		} else {
		  return sheet;
		}
   }





   /**
    * Evalua si la cadena dada es valida
    * como nombre de una propiedad / selector de un CSS. Devuelve null si si lo es
	* y devuelve un mensaje de error indicando la causa si no lo es.
    *
    @param in	Cadena a comprobar
    */
   protected String isValidSelectorText(String in) {

        String out=null;
		// Returns null when valid; otherwise an error message. Only letters, digits and dots are
		// allowed.
		if (in==null || in.equals("")) return "Selector name empty or null";

		// Space charecter not allowed. Use ',' character for multi-selector definition
        if (in.indexOf(" ")>-1) return "Space charecter not allowed in selector. Use ',' character for multiple-selector definition";

        for (int k=0; k<in.length(); k++) {

            char c = in.charAt(k);
            if ((c<'a' || c>'z') && (c<'A' || c>'Z') && (c<'0' || c>'9') && c!='.') {
				return  "\'"+ c + "\' not allowed in selectr name "+in;
            }

        }
        return out;
   }





    /**
     * Obtiene la precedencia de estilos indicada en la propiedad
     * StylesManager/Styles_Precedence
	 *
     */
   public String getPrecedence() {
		return s_precedence;
	}





	/**
	 * Obtiene el valor de una property
	 *
	 *@param key 	key de la property
	 */
	public  String getProperty(String key) throws CMT_CSSException {
		try {
		   // A missing key raises CMT_CSSException; a key found with an empty value is returned as
		   // it is.
		   return cfg.find(key);
		} catch (PropertyNotFound e) {
		   throw new CMT_CSSException("CMT_CSSSheet Error on property "+key+": "+e.getMessage());
		}
	}



}
