/*
 * Names the style attributes the program recognises as public String constants, many spelled like
 * CSS property names, and gathers some of them into the set stylesNoHerMap. The constants are
 * compile-time constants, so code elsewhere that reads one gets the literal compiled in and does
 * not cause this class to be initialized; only touching stylesNoHerMap runs the static block. The
 * set is a HashMap whose keys and values are the same strings, filled once during class
 * initialization. A get returns the name itself for a member and null for any other name, matched
 * exactly and case-sensitively as String.equals does.
 */
package org.vallerio.tidmobile;

import java.util.HashMap;

public class Styles {
	public static final String ACCESSKEY = "wap-accesskey";
	public static final String ALIGN = "align";
	public static final String ALINKCOLOR = "alink-color";
	public static final String AJAX = "ajax";
	public static final String LOCALSRC = "localsrc";
	public static final String AUTOSELECT = "autoselect";
	/**
	 * BACKGROUND holds "background-image" while BGCOLOR holds "background-color"; a constant's
	 * name does not always match its string, so compare against the constant rather than a string
	 * built from the name.
	 */
	public static final String BACKGROUND = "background-image";
	public static final String BINDFORMAT = "bind-format";
	public static final String BGCOLOR = "background-color";
	public static final String BGCOLOR1 = "background-color1";
	public static final String BGCOLOR2 = "background-color2";
	public static final String COLOR1 = "color1";
	public static final String COLOR2 = "color2";
	public static final String BLINK = "blink";
	public static final String BOLD = "bold";
	public static final String BORDERCOLOR = "border-color";
	public static final String BORDERTOPCOLOR = "border-top-color";
	public static final String BORDERBOTTOMCOLOR = "border-bottom-color";
	public static final String BORDERLEFTCOLOR = "border-left-color";
	public static final String BORDERRIGHTCOLOR = "border-right-color";
	public static final String BORDERSTYLE = "border-style";
	public static final String BORDERWIDTH = "border-width";
	public static final String BORDERTOPWIDTH = "border-top-width";
	public static final String BORDERBOTTOMWIDTH = "border-bottom-width";
	public static final String BORDERLEFTWIDTH = "border-left-width";
	public static final String BORDERRIGHTWIDTH = "border-right-width";
	public static final String BUTTOMPOSITION = "buttom-position";
	public static final String CELLPADDING = "cellpadding";
	public static final String CELLSPACING = "cellspacing";
	public static final String COLOR = "color";
	public static final String COLORED = "colored";
	public static final String COLS = "cols";
	public static final String COLSIZE = "colsize";
	public static final String COLSPAN = "colspan";
	public static final String DISABLED = "disabled";
	public static final String DISPLAY_AS = "display-as";
	public static final String DISPLAY_PANELS_AS = "display-panels-as";
	public static final String DUMMYOPTION = "dummy-option";
	public static final String EXPAND = "expand";
	public static final String FONTFAMILY = "font-family";
	public static final String FONTSTYLE = "font-style";
	public static final String FONTVARIANT = "font-variant";
	public static final String FONTWEIGHT = "font-weight";
	public static final String FONTSIZE = "font-size";
	public static final String FONTINDEX = "font-index";
	public static final String FRAME = "frame";
	public static final String INPUT_FORMAT = "input-format";
	/**
	 * Differs from INPUT_FORMAT only by the leading "-wap-" prefix, dash included, so the two are
	 * distinct keys and a lookup for one never finds the other.
	 */
	public static final String _WAP_INPUT_FORMAT = "-wap-input-format";
	
	public static final String HEADER = "header";
	public static final String HEIGHT = "height";
	public static final String IMGCOLUMN = "img-column";
	public static final String IMGDISPLAY = "img-display";
	public static final String IMGPOSITION = "img-position";
	public static final String INCLUDE = "include";
	public static final String ITALIC = "italic";
	public static final String JAVADATEMASK = "java-date-mask";
	public static final String JAVANUMBERMASK = "java-number-mask";
	public static final String JAVAREGEXPR = "java-reg-expression";
	public static final String LABEL_COLOR = "label-color";
	public static final String LAYOUT = "layout";
	public static final String LINETHROUGH = "line-through";
	public static final String LINKCOLOR = "link-color";
	
	public static final String LISTSTYLETYPE = "list-style-type";
	public static final String LISTSTYLEPOSITION = "list-style-position";
	
	public static final String MARGIN = "margin";
	public static final String MARGINTOP = "margin-top";
	public static final String MARGINBOTTOM = "margin-bottom";
	public static final String MARGINLEFT = "margin-left";
	public static final String MARGINRIGHT = "margin-right";
	public static final String MARQUEE = "marquee";
	/**
	 * The marquee keys shorten or rename words: MARQUEEDIRECTION is "marquee-dir" and
	 * MARQUEEBEHAVIOR is "marquee-style".
	 */
	public static final String MARQUEEDIRECTION = "marquee-dir";
	public static final String MARQUEELOOP = "marquee-loop";
	public static final String MARQUEEBEHAVIOR = "marquee-style";
	public static final String MAXLENGTH = "maxlength";
	public static final String MAXROWS = "max-rows";
	/**
	 * MAXNUMBER and MINNUMBER hold "max-value" and "min-value", with no "number" in the strings.
	 */
	public static final String MAXNUMBER = "max-value";
	public static final String MINNUMBER = "min-value";
	public static final String MULTIPLE = "multiple";
	public static final String ORDEREDLIST = "ordered-list";
	public static final String PADDING = "padding";
	public static final String PADDINGTOP = "padding-top";
	public static final String PADDINGBOTTOM = "padding-bottom";
	public static final String PADDINGLEFT = "padding-left";
	public static final String PADDINGRIGHT = "padding-right";
	public static final String PAGELABELTYPE = "page-label-type";
	public static final String PAGECONTROLTYPE = "page-control-type";
	public static final String PAGETOTALCOLOR = "page-total-color";
	public static final String PAGESELECTEDCOLOR = "page-selected-color";
	public static final String PAGELINKRANGE = "page-link-range";
	public static final String PAGECONTROLS = "page-controls";
	public static final String PAGEPOSITION = "page-position";
	public static final String PAGEDISPLAYTOTAL = "page-display-total";
	public static final String PAGINATIONTYPE = "pagination-type";
	public static final String PANELLINKLAYOUT = "panel-links-layout";
	public static final String READONLY = "readonly";
	public static final String REQUIRED = "required";
	public static final String REQUIREDMARK = "required-mark";
	public static final String REQUIREDMARKCOLOR = "required-mark-color";
	public static final String REQUIREDMARKPOSITION = "required-mark-position";
	public static final String REQUIREDMARKCHAR = "required-mark-char";
	public static final String ROWS = "rows";
	public static final String ROWSPAN = "rowspan";
	public static final String RULES = "rules";
	public static final String SELCOLUMN = "sel-column";
	public static final String SHOWSEPARATOR = "show-separator";
	public static final String SHOWPANELSEPARATOR = "show-panel-separator";
	public static final String SHOWMENUSEPARATOR = "show-menu-separator";
	public static final String MENUSEPARATORCHARVER = "menu-separator-char-vertical";
	
	public static final String SHOWTABLESEPARATOR = "show-table-separator";
	public static final String TABLESEPARATORCHARVER = "table-separator-char-vertical";
	public static final String TABLESEPARATORCHARHOR = "table-separator-char-horizontal";
	
	/**
	 * Holds "separator-char" with no "hr" part. It is a different key from the menu and table
	 * separator keys above, which end in "-vertical" or "-horizontal".
	 */
	public static final String HRSEPARATORCHAR = "separator-char";
	
	public static final String SIZE = "size";
	public static final String SRC = "src";
	public static final String SUBSCRIPT = "subscript";
	public static final String SUPERSCRIPT = "superscript";
	public static final String TELETYPED = "teletyped";
	public static final String TEXTDECORATION = "text-decoration";
	/**
	 * Holds the same string as COLOR, so both constants name one key: a map keyed by style name
	 * keeps a single entry for them, and setting one overwrites the other.
	 */
	public static final String TEXTCOLOR = "color";
	public static final String TYPE = "type";
	public static final String UNDERLINED = "underlined";
	public static final String VALIDATE = "validate";
	public static final String VALIGN = "valign";
	public static final String VERTICALALIGN = "vertical-align";
	public static final String VLINKCOLOR = "vlink-color";
	public static final String WHITE_SPACE = "white-space";
	public static final String WIDTH = "width";
	public static final String WML_DO_TYPE = "wml-do-type";
	
	public static final String PANEL_TAB_SELECTED_COLOR = "panel-tab-selected-color";
	public static final String PANEL_LINK_SELECTED_COLOR = "panel-link-selected-color";
	public static final String PANEL_TAB_NOT_SELECTED_COLOR = "panel-tab-not-selected-color";
	public static final String PANEL_LINK_NOT_SELECTED_COLOR = "panel-link-not-selected-color";
	/**
	 * The strings put "weight" first ("weight-width", "weight-height"), the reverse of the
	 * constant names WIDTH_WEIGHT and HEIGHT_WEIGHT.
	 */
	public static final String WIDTH_WEIGHT = "weight-width";
	public static final String HEIGHT_WEIGHT = "weight-height";
	public static final String IMG_TRANSCODE = "transcode";
	
	/**
	 * Raw-typed HashMap used as a set of style names, tested with get(name)!=null or containsKey.
	 * Final fixes only the reference; the map itself is an ordinary mutable HashMap.
	 */
	public static final HashMap stylesNoHerMap = new HashMap();
	static {
		// Static initializers run in textual order, so this block runs right after the map above
		// is created; every put stores the key as its own value.
		stylesNoHerMap.put(BACKGROUND, BACKGROUND);
		stylesNoHerMap.put(DISPLAY_AS, DISPLAY_AS);
		stylesNoHerMap.put(BGCOLOR, BGCOLOR);
		stylesNoHerMap.put(WHITE_SPACE, WHITE_SPACE);
		stylesNoHerMap.put(MARGIN, MARGIN);
		stylesNoHerMap.put(MARGINBOTTOM, MARGINBOTTOM);
		stylesNoHerMap.put(MARGINLEFT, MARGINLEFT);
		stylesNoHerMap.put(MARGINRIGHT, MARGINRIGHT);
		stylesNoHerMap.put(MARGINTOP, MARGINTOP);
		stylesNoHerMap.put(PADDING, PADDING);
		stylesNoHerMap.put(PADDINGBOTTOM, PADDINGBOTTOM);
		stylesNoHerMap.put(PADDINGLEFT, PADDINGLEFT);
		stylesNoHerMap.put(PADDINGRIGHT, PADDINGRIGHT);
		stylesNoHerMap.put(PADDINGTOP, PADDINGTOP);
		stylesNoHerMap.put(BORDERCOLOR, BORDERCOLOR);
		stylesNoHerMap.put(BORDERLEFTCOLOR, BORDERLEFTCOLOR);
		stylesNoHerMap.put(BORDERRIGHTCOLOR, BORDERRIGHTCOLOR);
		stylesNoHerMap.put(BORDERBOTTOMCOLOR, BORDERBOTTOMCOLOR);
		stylesNoHerMap.put(BORDERTOPCOLOR, BORDERTOPCOLOR);
		stylesNoHerMap.put(BORDERWIDTH, BORDERWIDTH);
		stylesNoHerMap.put(BORDERLEFTWIDTH, BORDERLEFTWIDTH);
		stylesNoHerMap.put(BORDERRIGHTWIDTH, BORDERRIGHTWIDTH);
		stylesNoHerMap.put(BORDERBOTTOMWIDTH, BORDERBOTTOMWIDTH);
		stylesNoHerMap.put(BORDERTOPWIDTH, BORDERTOPWIDTH);
		// COORDS, SHAPE and SELCELL are declared below this block. Naming them through the class,
		// as Styles.COORDS, avoids the illegal-forward-reference error a simple name would raise.
		// Because they are constant variables, their literal strings, not null, are what get
		// stored.
		stylesNoHerMap.put(Styles.COORDS, Styles.COORDS);
		stylesNoHerMap.put(Styles.SHAPE, Styles.SHAPE);
		stylesNoHerMap.put(LINKCOLOR,LINKCOLOR);
		stylesNoHerMap.put(LOCALSRC,LOCALSRC);
		stylesNoHerMap.put(AJAX, AJAX);
		stylesNoHerMap.put(Styles.SELCELL, Styles.SELCELL);
	}
	
    /**
     * Constants declared after the static block can be read by it only while they stay
     * compile-time constants (static final String set to a literal); a value computed at run time
     * would still be null when the block reads it.
     */
    public static final String BORDER = "border";  
    public static final String DISPLAY = "display";
    public static final String MAXCHARS = "max-chars";
    public static final String HSPACE = "hspace";
    public static final String VSPACE = "vspace";
    public static final String RESOURCEID = "resourceid";
    public static final String DATA = "data";
    public static final String JAVATIMEMASK = "java-time-mask";
    public static final String YEARS_RANGE = "years-range";
    public static final String SUNDAY_COLOR = "sunday-color";
    public static final String HEADER_COLOR = "header-color";
    public static final String OUTDATE_COLOR = "out-of-month-color";
    public static final String CLICKABLE_IMAGE_SRC = "clickable-image-src";
    public static final String COORDS = "coords";
    public static final String SHAPE = "shape";
    public static final String DISPLAY_CHAINED_MENU_AS = "display-chainedmenu-as";
    public static final String QUALITY = "quality";
    public static final String ASPECT_RATIO= "aspect-ratio";
    public static final String SELCELL = "sel-cell";
    public static final String VISIBILITY = "visibility";
}
