package org.vallerio.tidmobile.styles.css;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.css.parser.Parser;
import org.apache.log4j.Logger;
import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.ErrorHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * Clase que parsea una hoja de estilo (CSS File) y carga en memoria un vector de reglas con la estructura par:
 *
 * <table>
 *   <tr><td><font color="#804000"> KEY </td>  <td> VALUE </font></td> </tr>
 *   <tr><td><font color="#804000"> RULE NAME (String)</td>   <td> CMT_CSSRule </font></td></tr>
 * </table>
 *
 * <code>protected HashMap s_rules</code>
 *
 * Esta clase se comunica a trav&eacute;s del manejador de CSS (org.w3c.css.sac.DocumentHandler) con la
 * clase &quot;org.apache.batik.css.parser.Parser&quot;, la cual devuelve mediante m&eacute;todos llamada
 * de vuelta los resultados de hacer el parseo
 *
 *
 */
public class CMT_CSSDocumentHandler implements DocumentHandler, ErrorHandler {


	// Logger del sistema
	protected static Logger log = Logger.getLogger("MyMobileWeb.PropMgt");

	


	/**
	 * Constructor
	 *
	 */
	protected CMT_CSSDocumentHandler() throws CMT_CSSException {   }

   /*
    * Fichero CSS comun, o "non_def_css_file" cuando no existe
    */
   protected String fileCSS_common=null;



   /**
    * Lista de reglas de estilo recogidas tras el parser
    */
   protected HashMap s_rules=null;


   /*
    * Indica la lista de selectores del actual CSS
    */
   private SelectorList currentSelectorList=null;


   /*
    * Indica cada uno de los pares propiedad valor actuales
    */
   private HashMap currentSelectorProperties=null;








   /*
    * La siguiente funcion indica al sistema que
    * comienza el analsis del documento
    */
   public void startDocument(InputSource source) throws CSSException {
      // Rules accumulate across calls to parseFile, so a later sheet adds to or overrides
      // selectors from an earlier one instead of starting a fresh map.
      if (s_rules==null) {
         s_rules = new HashMap();
      }
   }

   /*
    * Al detectar el inicio de un nuevo elemento StartSelector
    * se pueden ir recogiendo una tras otra cada una de sus
    * propiedades (property) que se iran almacenando
    * en la hash indicada (currentSelectorProperties)
    */
   public void startSelector(SelectorList selectorList)throws CSSException {
      // Only the list is kept here; endSelector stores into the rules by this field, not by its
      // own argument.
      currentSelectorList = selectorList;
      currentSelectorProperties = new HashMap();
   }

    /*
     * Cada vez que se encuentra una propiedad de estilo
     * concreta la recoge junto con su valor (property-name:property-value)
     */
   public void property(String name, LexicalUnit lexicalUnit, boolean important) throws CSSException {

		String value = null;

		try {

		// Only the listed unit types produce a value; any other type leaves value null, so that
		// property is dropped.
		switch (lexicalUnit.getLexicalUnitType()) {

		case LexicalUnit.SAC_DEGREE:
		case LexicalUnit.SAC_DIMENSION:
		case LexicalUnit.SAC_GRADIAN:
		case LexicalUnit.SAC_CENTIMETER:
		case LexicalUnit.SAC_RADIAN:
		case LexicalUnit.SAC_PIXEL:
		case LexicalUnit.SAC_POINT:
		case LexicalUnit.SAC_PICA:
		case LexicalUnit.SAC_REAL:
		case LexicalUnit.SAC_MILLISECOND:
		case LexicalUnit.SAC_SECOND:
		case LexicalUnit.SAC_EM:
		case LexicalUnit.SAC_EX:
		case LexicalUnit.SAC_KILOHERTZ:
		case LexicalUnit.SAC_HERTZ:
		case LexicalUnit.SAC_INCH:
		case LexicalUnit.SAC_MILLIMETER:
		case LexicalUnit.SAC_PERCENTAGE:
		  {
				 // Multi-token values are joined with ", ", e.g. "1px 2px" becomes "1.0px, 2.0px",
				 // since getFloatValue returns a float.
				 value= lexicalUnit.getFloatValue()+ lexicalUnit.getDimensionUnitText();
				 while (lexicalUnit.getNextLexicalUnit() != null) {
						lexicalUnit = lexicalUnit.getNextLexicalUnit();
						try {
							// A following token of another type that fails to convert is skipped
							// silently, and the loop still advances.
							value=value+", "+lexicalUnit.getFloatValue()+lexicalUnit.getDimensionUnitText();
						} catch(Exception e) { }
				 }
				 break;
		  }
		case LexicalUnit.SAC_INTEGER: {
				 value= (new Integer(lexicalUnit.getIntegerValue())).toString();
				 while (lexicalUnit.getNextLexicalUnit() != null) {
						lexicalUnit = lexicalUnit.getNextLexicalUnit();
						try { value=value+", "+(new Integer(lexicalUnit.getIntegerValue())).toString(); } catch(Exception e) { }
				 }
				 break;
		  }
		case LexicalUnit.SAC_IDENT:
		case LexicalUnit.SAC_STRING_VALUE :
		case LexicalUnit.SAC_URI :
		case LexicalUnit.SAC_ATTR :
		  {
				// Each string token passes through unescape before joining, so backslash sequences
				// are normalised the same way for every token.
				value= unescape(lexicalUnit.getStringValue());
				while (lexicalUnit.getNextLexicalUnit() != null) {
						lexicalUnit = lexicalUnit.getNextLexicalUnit();
						try { value=value+", "+unescape(lexicalUnit.getStringValue()); } catch(Exception e) { }
				 }
				 break;
		  }

		case LexicalUnit.SAC_COUNTER_FUNCTION :
		case LexicalUnit.SAC_COUNTERS_FUNCTION :
		case LexicalUnit.SAC_RECT_FUNCTION :
		case LexicalUnit.SAC_FUNCTION :
		  {
				 // Only the function name is kept; its arguments are discarded.
				 value =  lexicalUnit.getFunctionName();
				 break;
		  }
		case LexicalUnit.SAC_RGBCOLOR :
		  {  StringBuffer sb= new StringBuffer();
			sb.append("rgb(");
			LexicalUnit parameters=lexicalUnit.getParameters();
			// Each parameter is an integer or a percentage; later commas arrive as operator units
			// and are skipped because they are neither.
			sb.append(rgbComponent(parameters));
			while(parameters.getNextLexicalUnit()!=null) {
				parameters=parameters.getNextLexicalUnit();
				if (parameters.getLexicalUnitType() !=LexicalUnit.SAC_INTEGER && parameters.getLexicalUnitType() !=LexicalUnit.SAC_PERCENTAGE) continue;
				sb.append(", "+rgbComponent(parameters));
			}
			sb.append(")");
			value= sb.toString();
			break;
		  }

		default:
			  value= null;
       }

	   } catch(Throwable t) { log.warn("Error reading CSS property "+name+": "+t.getMessage()); }

       // Empty or whitespace-only values are never stored, so a later empty declaration cannot
       // wipe an earlier value. Declarations outside a selector block (font-face, page) have no
       // rule to go to and are not stored either.
       if (value!=null && !value.trim().equals("") && currentSelectorProperties!=null)
        currentSelectorProperties.put(name, value);
   }

   /*
    * Cuando se encuentra el final de una sección
    * de propiedades (terminacion de una regla) se
    * almacenan todas las propiedades en la HashMap
    * correspondiente al selector de dicha regla.
    * Si este selector no existia, habria que crear la hash
    * y sino se a"aden u ovewrite las ya existentes.
    */

   public void endSelector(SelectorList selectorList) throws CSSException{
     // A rule list such as "a, b" yields one entry per selector, each getting the same properties.
     for (int i=0; i<currentSelectorList.getLength();i++) {
        Selector selector= currentSelectorList.item(i);
        CMT_CSSRule cmt_rule = (CMT_CSSRule)s_rules.get(selector.toString());
        if (cmt_rule==null) { cmt_rule = new CMT_CSSRule(selector.toString(), new HashMap()); }
        HashMap properties =  cmt_rule.getProperties();
        Object keys[] = currentSelectorProperties.keySet().toArray();
        // New properties overwrite same-named ones already held for this selector, so the last
        // sheet parsed wins.
        for (int k=0; k<keys.length; k++) { properties.put((String)keys[k], (String)currentSelectorProperties.get((String)keys[k])); }
		s_rules.put(selector.toString(), new CMT_CSSRule(selector.toString(), properties));
     }
	 // Reset so a property arriving outside a selector block is not stored in this one.
	 currentSelectorList=null;
	 currentSelectorProperties=null;
   }


   public void endDocument(InputSource source) throws CSSException{
		// No implementado
   };


   public void comment(String text) throws CSSException{
		// No implementado
    };


   public void endFontFace() throws CSSException{
		// No implementado
    };

   public void endMedia(SACMediaList media) throws CSSException{
		// No implementado
    };


   public void endPage(String name, String pseudoPage) throws CSSException{
		// No implementado
    };


    public void ignorableAtRule(String atRule) throws CSSException{
		// No implementado
    };


    public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI) throws CSSException{
		// No implementado
    };


    public void namespaceDeclaration(String prefix, String uri) throws CSSException{
		// No implementado
    };


    public void startFontFace() throws CSSException{
		// No implementado
    };


    public void startMedia(SACMediaList media) throws CSSException
    {
		// No implementado
    }


    public void startPage(String name, String pseudoPage) throws CSSException
	{
		// No implementado
    }



    /**
     * Reads the whole stream with the platform charset and removes every "-cmt-" occurrence, e.g.
     * "-cmt-color" becomes "color". The input stream is not closed here.
     */
    public static InputStream deleteMobPrefix(InputStream in) throws IOException {

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}

				Pattern p = Pattern.compile("-cmt-");
				Matcher m = p.matcher(out.toString());
				String dev=m.replaceAll("");

				return new ByteArrayInputStream(dev.getBytes());
    }



    /*
     * Almacena en s_rules cada una de las propiedades que hay en cada regla
     * definida en el fichero CSS. Para ello va recibiendo a traves de un
     * manejador oyente "org.w3c.css.sac.DocumentHandler}"*
     * las propiedades definidas en cada etiqueta de la familia
     * inicialmente se debe cargar el fichero comun y posteriormente el
     * correspondiente a la familia
     */
   protected void parseFile(String s) throws CMT_CSSException {

		InputStream input=null;
		try {

				InputSource source = new InputSource();
				// The path is used as a file URL, so s must be a local file path.
				URL url = new URL("file", null, -1, s);

				// Creates style file input stream
                input=url.openStream();

                // Parsing CSS
                Parser parser = new Parser();
				parser.setDocumentHandler(this);
				parser.setErrorHandler(this);
				source.setByteStream(input);
				source.setURI(url.toString());
				// Handler callbacks fire during this call and fill s_rules; error and fatalError
				// rethrow, aborting the parse.
				parser.parseStyleSheet(source);


		} catch (MalformedURLException e) {

				log.error("File URL Exception in : "+s+" : "+e.getMessage());
				throw new CMT_CSSException("File URL Exception in : "+s+" : "+e.getMessage());

		} catch (IOException e) {

				log.error("IO Exception in : "+s+" : "+e.getMessage());
				throw new CMT_CSSException("IO RL Exception in : "+s+" : "+e.getMessage());

		} catch (CSSParseException e) {

				log.error("error parsing CSS file: " + e.getURI() + " #Line: " + e.getLineNumber() + " #Column: " + e.getColumnNumber() + ": " + e.getMessage());
				throw new CMT_CSSException("error parsing CSS file: " + e.getURI() + " #Line: " + e.getLineNumber() + " #Column: " + e.getColumnNumber() + ": " + e.getMessage());

		} catch (Throwable t) {

				log.error("UNKNOWN Exception in : "+s+" : "+t.getMessage());
				throw new CMT_CSSException("UNKNOWN RL Exception in : "+s+" : "+t.getMessage());
		} finally {
				// Closed also when parsing throws.
				if (input!=null) try { input.close(); } catch (IOException e) { }
		}
   }


   /*
    * Como la clase es un listener para este DocumentHandler que
    * gestiona el parser, debe implementar estos metodos que serán
    * los llamados cuando el parser descubre un error, un fatalError o un warning
    */
   public void error(CSSParseException exception) throws CSSException {
        // Rethrowing makes any recoverable CSS error fatal for the whole file.
        throw(exception);
   }

   public void fatalError(CSSParseException exception) throws CSSException {
        throw(exception);
   }

   public void warning(CSSParseException exception) throws CSSException {
		// Warnings only get logged; parsing goes on.
		log.warn("Warning parsing CSS file: " + exception.getURI() + " #Line: " + exception.getLineNumber() + " #Column: " + exception.getColumnNumber() + ": " + exception.getMessage());
   }


    /**
     * Component of an rgb colour as an integer; a percentage is scaled to 0-255, e.g. 50% gives 128.
     */
    private int rgbComponent(LexicalUnit lu) {
			if (lu.getLexicalUnitType()==LexicalUnit.SAC_PERCENTAGE) return Math.round(lu.getFloatValue()*255/100);
			return lu.getIntegerValue();
    }


    /**
     * Metodo que elimina las barras
     */
    private String unescape(String in) {

			StringBuffer out=new StringBuffer();

			if (in!=null) {

				// Splitting on single backslashes: an empty token after the first marks a doubled
				// backslash, which toggles whether the next token may form an escape.
				String[] tokens=in.split("\\\\");
				boolean escapeNext=true;

				for(int i=0; i<tokens.length;i++) {

					if (tokens[i].length()==0 && i>0) {

					    escapeNext=!escapeNext;
					    out.append("\\\\");

                    } else if (escapeNext && i>0 && (tokens[i].indexOf("n")==0 || tokens[i].indexOf("b")==0 || tokens[i].indexOf("t")==0 || tokens[i].indexOf("f")==0 || tokens[i].indexOf("r")==0 || tokens[i].indexOf("\'")==0 || tokens[i].indexOf("\"")==0)) {

                     	// Escape letters n, b, t, f, r and quotes keep their leading backslash;
                     	// any other backslash is dropped.
                     	out.append( "\\"+tokens[i]);
                     	escapeNext=true;

					} else {

						out.append(tokens[i]);
						escapeNext=true;
					}
				}
			}
	        return out.toString();
    }





    /**
     * Returns the part after the first dot of each key starting with tag plus a dot, e.g. tag "p"
     * and key "p.title" give "title". Order follows the HashMap and is not fixed.
     */
    public List getTagRules(String tag) {
		List dev = new ArrayList();
		Iterator iter= s_rules.keySet().iterator();
		while(iter.hasNext()) {
			 String rule=(String)iter.next();
			 if (rule.startsWith(tag+".")) dev.add(rule.substring(rule.indexOf(".")+1,rule.length()));
		}
		return dev;
    }

};
