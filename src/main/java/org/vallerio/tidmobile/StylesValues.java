/*
 * Lists the accepted values for style attributes as public String constants, grouped by the style
 * they go with, and gathers most of them into stylesMap. stylesMap is a HashMap whose keys and
 * values are the same strings, filled once in the static block at class initialization. Its
 * get(value) returns the value itself when it is registered and null otherwise. Several constants
 * share one string, so the map holds one entry per distinct string, and a hit does not tell which
 * constant or style the value belongs to. Matching is exact and case-sensitive.
 */
package org.vallerio.tidmobile;

import java.util.HashMap;
import java.util.Map;

public class StylesValues {

	public static final String ALIGN_CENTER = "center";
	public static final String ALIGN_LEFT = "left";
	public static final String ALIGN_RIGHT = "right";
	
	public static final String BACK_NEXT = "backnext";
	
	/**
	 * DISPLAY_NONE, NONE and AUTOSELECT_NONE all hold "none", so comparing a style value with
	 * equals against any of them gives the same result.
	 */
	public static final String DISPLAY_NONE = "none";
	public static final String DISPLAY_ONLY = "only";
	public static final String DISPLAY_BOTH = "both";
	
	public static final String LAYOUT_HORIZONTAL = "horizontal";
	public static final String LAYOUT_VERTICAL = "vertical";
	public static final String LAYOUT_GRID = "grid";
	
	public static final String PAGELABELTYPE_PAGENUMBER = "pagenumber";
	public static final String PAGELABELTYPE_ROWNUMBER = "rownumber";
	public static final String PAGELABELTYPE_LINKTOEACHPAGE = "linktoeachpage";
	
	public static final String PAGECONTROLTYPE_IMAGE = "image";
	public static final String PAGECONTROLTYPE_LINK = "link";
	
	/**
	 * Neither range value is put in stylesMap, so stylesMap.get("interval") and get("sequential")
	 * return null.
	 */
	public static final String PAGELINKRANGE_INTERVAL = "interval";
	public static final String PAGELINKRANGE_SEQUENTIAL = "sequential";
	
	public static final String PAGECONTROLS_ALL = "all";
	/**
	 * PAGECONTROLS_ONLY ("only-nextprepage") is not registered, while NEXTPREPAGE ("nextprepage")
	 * is. PAGECONTROLS_ALL's "all" is found only because AUTOSELECT_ALL registers the same string.
	 */
	public static final String PAGECONTROLS_ONLY = "only-nextprepage";

	/**
	 * POSITION_LEFT and POSITION_RIGHT hold the same strings as ALIGN_LEFT and ALIGN_RIGHT, so
	 * their puts below only rewrite the existing entries with equal values.
	 */
	public static final String POSITION_LEFT = "left";
	public static final String POSITION_RIGHT = "right";
	public static final String POSITION_TOP = "top";
	public static final String POSITION_BOTTOM = "bottom";
	
	public static final String TYPE_TEXT = "text";
	public static final String TYPE_PASSWORD = "password";
	public static final String TYPE_HIDDEN = "hidden";
	
	public static final String TYPE_SELECT_COMBO = "combo";
	public static final String TYPE_SELECT_CHECKBOX = "checkbox";
	public static final String TYPE_SELECT_RADIO = "radiobutton";
	public static final String TYPE_SELECT_DISABLED = "entryfield-disabled";
	/**
	 * Unlike the other select types, TYPE_SELECT_MENU is not put in stylesMap, so a lookup of
	 * "menu" returns null.
	 */
	public static final String TYPE_SELECT_MENU = "menu";
	
	public static final String LOWER_ALPHA = "lower-alpha";
	public static final String UPPER_ALPHA = "upper-alpha";
	public static final String NONE = "none";
	public static final String DECIMAL = "decimal";
	public static final String UPPER_ROMAN = "upper-roman";
	public static final String LOWER_ROMAN = "lower-roman";
	
	public static final String DISC = "disc";
	public static final String CIRCLE = "circle";
	public static final String SQUARE = "square";
	
	public static final String H1 = "h1";
	public static final String H2 = "h2";
	public static final String H3 = "h3";
	public static final String H4 = "h4";
	public static final String H5 = "h5";
	public static final String H6 = "h6";
	
	/**
	 * ACTION_LINK holds "link", the same string as PAGECONTROLTYPE_LINK, so both share one map
	 * entry.
	 */
	public static final String ACTION_LINK = "link";
	public static final String ACTION_BUTTON = "button";
	
	public static final String INPUT_DISABLED = "input-disabled";
	public static final String SIMULATED_DISABLED = "simulated-disabled";
	
	public static final String DISPLAY_PANEL_PLAIN_FLOW = "plain-flow";
	public static final String DISPLAY_PANEL_TABS = "tabs";
	public static final String DISPLAY_PANEL_CLIENT_TABS = "client-tabs";
	
	public static final String LIST_OF_LINKS = "list-of-links";
	/**
	 * COMBO holds the same "combo" as TYPE_SELECT_COMBO, so both resolve to one entry.
	 */
	public static final String COMBO = "combo";
	public static final String COMBO_BUTTON = "combo-button";
	
	public static final String BINDFORMAT_ONLYDATA = "onlydata";
	public static final String BINDFORMAT_IDDATA = "iddata";
	public static final String BINDFORMAT_STYLEDATA = "styledata";
	public static final String BINDFORMAT_IDSTYLEDATA = "idstyledata";
	
	public static final String NOWRAP = "nowrap";
	public static final String WRAP = "wrap";
	
	/**
	 * DO_TYPE_ACCEPT and COLOR_WHITE below are not in stylesMap.
	 */
	public static final String DO_TYPE_ACCEPT = "accept";
	
	/**
	 * Spelled like the CSS font-size keywords; all nine are registered in the static block.
	 */
	public static final String FONT_SIZE_XXSMALL = "xx-small";
	public static final String FONT_SIZE_XSMALL = "x-small";
	public static final String FONT_SIZE_SMALL = "small";
	public static final String FONT_SIZE_SMALLER = "smaller";
	public static final String FONT_SIZE_MEDIUM = "medium";
	public static final String FONT_SIZE_XXLARGE = "xx-large";
	public static final String FONT_SIZE_XLARGE = "x-large";
	public static final String FONT_SIZE_LARGE = "large";
	public static final String FONT_SIZE_LARGER = "larger";
    public static final String COMBO_DISABLED = "combo-disabled";
	public static final String AUTOSELECT_ALL = "all";
    public static final String AUTOSELECT_NONE = "none";
    public static final String AUTOSELECT_ALL_BUT_LAST = "all-but-last";
	public static final String NEXTPREPAGE = "nextprepage";
	public static final String COLOR_WHITE = "white";
	public static final String PAGING_HEADER = "pagingheader";
	public static final String DATEFIELD_INDEPENDENT_BOXES = "textfields";
	public static final String DATEFIELD_CHAINED_BOXES = "chained-menus";
	public static final String DATEFIELD_CALENDAR = "calendar";
	
	public static final String DEFAULT_KEYMEMBER = "0";
	public static final String DEFAULT_TEXTMEMBER = "1";
	/**
	 * Declared before the constants that follow it, but the static block that fills it comes after
	 * all of them, so every constant it reads is already set. Final fixes the reference only; the
	 * HashMap stays mutable.
	 */
	public static final Map stylesMap = new HashMap();
	
	/**
	 * Of these six, only CLICKABLE_IMAGE and IMAGE are put in stylesMap. "hidden" is present only
	 * through TYPE_HIDDEN, and "rect", "character" and "normal" return null on lookup.
	 */
	public static final String CLICKABLE_IMAGE = "clickable-image";
	public static final String RECT = "rect";
	public static final String IMAGE = "image";
	public static final String CHARACTER = "character";
	public static final String NORMAL = "normal";
	public static final String HIDDEN = "hidden";
	
	static {
		// Each put uses the value as both key and value. Putting a string already present, for
		// example POSITION_LEFT after ALIGN_LEFT, only replaces the value with an equal string, so
		// the order of the puts does not change the result.
		stylesMap.put(ALIGN_CENTER, ALIGN_CENTER);
		stylesMap.put(ALIGN_LEFT, ALIGN_LEFT);
		stylesMap.put(ALIGN_RIGHT, ALIGN_RIGHT);
		
		stylesMap.put(BACK_NEXT,BACK_NEXT);
		
		stylesMap.put(DISPLAY_NONE, DISPLAY_NONE);
		stylesMap.put(COMBO_DISABLED, COMBO_DISABLED);
		stylesMap.put(DISPLAY_ONLY,DISPLAY_ONLY);
		stylesMap.put(DISPLAY_BOTH,DISPLAY_BOTH);
		
		stylesMap.put(LAYOUT_HORIZONTAL,LAYOUT_HORIZONTAL);
		stylesMap.put(LAYOUT_VERTICAL,LAYOUT_VERTICAL);
		stylesMap.put(LAYOUT_GRID,LAYOUT_GRID);
		
		stylesMap.put(PAGELABELTYPE_PAGENUMBER,PAGELABELTYPE_PAGENUMBER);
		stylesMap.put(PAGELABELTYPE_ROWNUMBER,PAGELABELTYPE_ROWNUMBER);
		stylesMap.put(PAGELABELTYPE_LINKTOEACHPAGE,PAGELABELTYPE_LINKTOEACHPAGE);
		
		stylesMap.put(PAGECONTROLTYPE_IMAGE,PAGECONTROLTYPE_IMAGE);
		stylesMap.put(PAGECONTROLTYPE_LINK,PAGECONTROLTYPE_LINK);
		
		stylesMap.put(POSITION_LEFT, POSITION_LEFT);
		stylesMap.put(POSITION_RIGHT, POSITION_RIGHT);
		stylesMap.put(POSITION_TOP, POSITION_TOP);
		stylesMap.put(POSITION_BOTTOM, POSITION_BOTTOM);
		
		stylesMap.put(TYPE_TEXT,TYPE_TEXT);
		stylesMap.put(TYPE_PASSWORD,TYPE_PASSWORD);
		stylesMap.put(TYPE_HIDDEN,TYPE_HIDDEN);
		stylesMap.put(TYPE_SELECT_COMBO,TYPE_SELECT_COMBO);
		stylesMap.put(TYPE_SELECT_CHECKBOX,TYPE_SELECT_CHECKBOX);
		stylesMap.put(TYPE_SELECT_RADIO,TYPE_SELECT_RADIO);
		stylesMap.put(TYPE_SELECT_DISABLED,TYPE_SELECT_DISABLED);
		
		stylesMap.put(LOWER_ALPHA,LOWER_ALPHA);
		stylesMap.put(UPPER_ALPHA,UPPER_ALPHA);
		stylesMap.put(NONE,NONE);
		stylesMap.put(DECIMAL,DECIMAL);
		stylesMap.put(UPPER_ROMAN,UPPER_ROMAN);
		stylesMap.put(LOWER_ROMAN,LOWER_ROMAN);
		stylesMap.put(DISC,DISC);
		stylesMap.put(CIRCLE,CIRCLE);
		stylesMap.put(SQUARE,SQUARE);
		
		stylesMap.put(H1,H1);
		stylesMap.put(H2,H2);
		stylesMap.put(H3,H3);
		stylesMap.put(H4,H4);
		stylesMap.put(H5,H5);
		stylesMap.put(H6,H6);
		
		stylesMap.put(ACTION_LINK,ACTION_LINK);
		stylesMap.put(ACTION_BUTTON,ACTION_BUTTON);
		
		stylesMap.put(DISPLAY_PANEL_PLAIN_FLOW,DISPLAY_PANEL_PLAIN_FLOW);
		stylesMap.put(DISPLAY_PANEL_TABS,DISPLAY_PANEL_TABS);
		stylesMap.put(DISPLAY_PANEL_CLIENT_TABS,DISPLAY_PANEL_CLIENT_TABS);
		stylesMap.put(LIST_OF_LINKS,LIST_OF_LINKS);
		stylesMap.put(COMBO,COMBO);
		stylesMap.put(COMBO_BUTTON,COMBO_BUTTON);
		
		stylesMap.put(BINDFORMAT_ONLYDATA,BINDFORMAT_ONLYDATA);
		stylesMap.put(BINDFORMAT_IDDATA,BINDFORMAT_IDDATA);
		stylesMap.put(BINDFORMAT_STYLEDATA,BINDFORMAT_STYLEDATA);
		stylesMap.put(BINDFORMAT_IDSTYLEDATA,BINDFORMAT_IDSTYLEDATA);
		
		stylesMap.put(NOWRAP,NOWRAP);
		
		stylesMap.put(FONT_SIZE_XXSMALL,FONT_SIZE_XXSMALL);
		stylesMap.put(FONT_SIZE_XSMALL,FONT_SIZE_XSMALL);
		stylesMap.put(FONT_SIZE_SMALL,FONT_SIZE_SMALL);
		stylesMap.put(FONT_SIZE_SMALLER,FONT_SIZE_SMALLER);
		
		stylesMap.put(FONT_SIZE_XXLARGE,FONT_SIZE_XXLARGE);
		stylesMap.put(FONT_SIZE_XLARGE,FONT_SIZE_XLARGE);
		stylesMap.put(FONT_SIZE_LARGE,FONT_SIZE_LARGE);
		stylesMap.put(FONT_SIZE_LARGER,FONT_SIZE_LARGER);
		stylesMap.put(FONT_SIZE_MEDIUM,FONT_SIZE_MEDIUM);
		
		stylesMap.put(INPUT_DISABLED,INPUT_DISABLED);
		stylesMap.put(SIMULATED_DISABLED,SIMULATED_DISABLED);
		
		stylesMap.put(AUTOSELECT_ALL,AUTOSELECT_ALL);
		stylesMap.put(AUTOSELECT_NONE,AUTOSELECT_NONE);
		stylesMap.put(AUTOSELECT_ALL_BUT_LAST,AUTOSELECT_ALL_BUT_LAST);
		
		stylesMap.put(WRAP, WRAP);
		
		stylesMap.put(NEXTPREPAGE, NEXTPREPAGE);
		stylesMap.put(PAGING_HEADER, PAGING_HEADER);
		stylesMap.put(DATEFIELD_CALENDAR,DATEFIELD_CALENDAR);
		stylesMap.put(DATEFIELD_CHAINED_BOXES,DATEFIELD_CHAINED_BOXES);
		stylesMap.put(DATEFIELD_INDEPENDENT_BOXES,DATEFIELD_INDEPENDENT_BOXES);
		
		stylesMap.put(CLICKABLE_IMAGE,CLICKABLE_IMAGE);
		stylesMap.put(IMAGE,IMAGE);
	}
  
  
}
