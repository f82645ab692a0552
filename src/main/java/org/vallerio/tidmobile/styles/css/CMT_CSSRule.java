package org.vallerio.tidmobile.styles.css;

import java.util.HashMap;

/**
 * Clase que encapsula una regla de estilo y sus propiedades, son de laestructura<br><br>
 *
 * RULE_NAME {f1:v1, f2:v2, ... fn:vn}  <br><br>
 *
 * La informaci&oacute;n y configuraci&oacute; de cada regla es la incluida en el fichero CSS
 */
public class CMT_CSSRule {

    /**
    * Nombre de la regla, columna &quot;RULE&quot;
    */
    private String ruleName = null;


   /**
    * Propiedades de dicha regla en formato HashMap
    */
    private HashMap properties = null;

    private CMT_CSSRule() {       }


	/**
	 * Constructor
	 *
	 * @param rn 	nombre de la regla "RULE" <--> "VALUE"
	 * @param p 	HashMap de pares ("nombre_propiedad", "valor_propiedad"
	 */
	public CMT_CSSRule(String rn, HashMap p ) {
		ruleName=rn;
		properties=p;
	}


	/**
	 * Obtiene el nombre de esta regla
	 *
	 * @return	nombre de la regla
	 */
	public String getRuleName() { return ruleName; }


	/**
	 * Obtiene un valor dentro de una regla de estilo
	 *
	 * @param in nombre de la propiedad
	 */
	public String getProperty(String in) {
		String out=null;
		if (properties!=null) { out= (String)properties.get(in); }
		// Every lookup passes through escapeChar; getProperties returns the raw, unprocessed
		// values.
		return escapeChar(out);
	}

    /**
    * Obtiene todas las propiedades de una regla
    * @return 	HashMap de pares ("nombre_propiedad", "valor_propiedad")
    */
	public HashMap getProperties() { return properties; }





        /**
         * Method which unscape special caracters in a String (\ \\ \n ...)
         *
         * @param in String where replace
         * @return String with Java special caracters unscape
         */
           public String escapeChar(String in) {
               // Replaces backslashes with "=" temporarily, after protecting real "=" with a
               // pivot. A doubled backslash is kept, and a single backslash before "/", "." or "_"
               // is removed, e.g. "a\.b" becomes "a.b".
               if (in==null) return in;

               String pivot1="#_qkahdk_#";
               String pivot2="#_bmncujd_#";

               in=in.replace("=", pivot1) ;
               in=in.replace('\\', '=');
               // This must run before the single-backslash rules so a doubled backslash followed
               // by "." is not stripped.
               in=in.replace("==", pivot2);
               in=in.replace("=/", "/");
               // Literal replacements: a single backslash before any other character, as in
               // "\n", is kept.
               in=in.replace("=.", ".");
               in=in.replace("=_", "_");

               in=in.replace(pivot2, "==");
               in=in.replace('=', '\\') ;
               in=in.replace(pivot1, "=");

               return in;


           }
}
