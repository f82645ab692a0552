package org.vallerio.tidmobile.tags;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;

/**
 * Base of every tag: its kind, the link to its parent, the 'visible' attribute and the store of
 * its style values. A style not set on a tag is looked up on its ancestors, except the styles of
 * Styles.stylesNoHerMap, which are never inherited.
 */
public abstract class TidMobileTag implements Tag {

	/**
	 * Tag kinds, kept in tm_tag. Containers and writers tell the tags apart by comparing them.
	 */
	public static final int TAG_DOCUMENT = 0;
	/**
	 * These values must stay distinct, because a tag's kind is known only by its number.
	 */
	public static final int TAG_HEAD = 1;
	public static final int TAG_TITLE = 2;
	public static final int TAG_META = 3;
	public static final int TAG_STYLE = 4;
	public static final int TAG_BODY = 5;
	public static final int TAG_PANEL = 6;
	public static final int TAG_P = 7;
	public static final int TAG_BR = 8;
	public static final int TAG_HR = 9;
	public static final int TAG_LABEL = 10;
	public static final int TAG_IMAGE = 11;
	public static final int TAG_LINK = 12;
	public static final int TAG_ITEM = 13;
	public static final int TAG_LIST = 14;
	public static final int TAG_MENU = 15;
	public static final int TAG_CHAINEDMENU = 16;
	public static final int TAG_TABLE = 17;
	public static final int TAG_TR = 18;
	public static final int TAG_TD = 19;
	public static final int TAG_ENTRYFIELD = 20;
	public static final int TAG_TEXTAREA = 21;
	public static final int TAG_SELECT = 22;
	public static final int TAG_OPTION = 23;
	public static final int TAG_SUBMIT = 24;
	public static final int TAG_RESET = 25;
	public static final int TAG_ACTION = 26;
	public static final int TAG_OBJECT = 27;
	public static final int TAG_DATEFIELD = 28;
	public static final int TAG_TIMEFIELD = 29;
	public static final int TAG_TELEPHONECALLER = 30;
	public static final int TAG_SMSSEND = 31;
	public static final int TAG_PHONEBOOKADDER = 32;
	public static final int TAG_UPLOAD = 33;
	public static final int TAG_SCRIPT = 34;

	/**
	 * Keys of the dynamic style information: the name the tag is known by in the style sheet
	 * (e.g. "link#id") and its style class.
	 */
	public static final String INFO_TAG_NAME = "tagName";
	public static final String INFO_STYLE = "style";

	protected static Logger log = Logger.getLogger(TidMobileTag.class.getName());

	/**
	 * Kind of this tag, one of the TAG_ constants. Set by each tag's constructor.
	 */
	public int tm_tag;

	private TidMobileTag parentTag;

	/**
	 * The 'visible' attribute: empty (visible), "true", "false" or an E.L. expression read from the
	 * context.
	 */
	private String visible;

	/**
	 * Style name to value.
	 */
	private HashMap styles;

	private boolean dynamicStyles;
	private Map infoDynStyles;

	public TidMobileTag() {
		this.parentTag = null;
		this.visible = "";
		this.styles = new HashMap();
		this.dynamicStyles = false;
		// The dynamic information starts as an empty map, so getInfoDynStyles gives null only
		// after setDynamicInfo(null).
		this.infoDynStyles = new HashMap();
	}

	/**
	 * A text is defined when it is not null and holds more than blanks.
	 */
	public static boolean isDefined(String s) {
		// Only blanks count as undefined. For example, "   " is not defined.
		return s != null && s.trim().length() > 0;
	}

	public int getTmTag() {
		return tm_tag;
	}

	public TidMobileTag getParentTag() {
		return parentTag;
	}

	public void setParentTag(TidMobileTag parentTag) {
		this.parentTag = parentTag;
	}

	/**
	 * Walks up the parents to the document this tag belongs to.
	 * @return the document, or null when the tag is not inside one
	 */
	public DocumentTag getDocumentRoot() {
		TidMobileTag tag = this;
		// The walk stops at the first document up the chain. The cast assumes only a DocumentTag
		// has TAG_DOCUMENT.
		while (tag != null && tag.getTmTag() != TAG_DOCUMENT) {
			tag = tag.getParentTag();
		}
		return (DocumentTag) tag;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * A tag is visible unless its 'visible' attribute, once its E.L. expressions are read from the
	 * context, is "false". An expression that cannot be evaluated leaves the tag visible.
	 */
	public boolean isVisible(Context ctx) {
		if (!isDefined(visible)) {
			return true;
		}
		String value = visible;
		// Only a value holding "${" is read from the context. A plain value is compared as
		// written.
		if (visible.indexOf("${") > -1) {
			try {
				value = InternalContextUtil.getTextsOnlyContext(visible, ctx);
			} catch (ServletException e) {
				log.error("visible attribute not evaluated: " + visible, e);
				// The failure is logged, and the tag stays visible.
				return true;
			}
		}
		// "FALSE" or " false " hides the tag. A null result, or any other value, leaves it
		// visible.
		return !(value != null && value.trim().equalsIgnoreCase("false"));
	}

	/**
	 * A tag is shown only when it and every tag it is nested in are visible.
	 */
	public boolean isInheritedVisible(Context ctx) {
		// The check recurses up the parents, so one hidden ancestor hides every tag below it.
		return isVisible(ctx) && (parentTag == null || parentTag.isInheritedVisible(ctx));
	}

	// Writing

	public abstract void write_html_web_3_2(WriterData wd) throws IOException;

	public abstract void write_html_wi_imode(WriterData wd) throws IOException;

	public abstract void write_wml_1(WriterData wd) throws IOException;

	public abstract void write_xhtml_mp(WriterData wd) throws IOException;

	// Styles

	/**
	 * Sets a style value of this tag; a null value removes the style.
	 */
	public void setStyleValue(String stName, String value) {
		if (value == null) {
			// Removing the style lets the inherited value show again.
			styles.remove(stName);
		} else {
			styles.put(stName, value);
		}
	}

	public void setStyleValue(String stName, int value) {
		setStyleValue(stName, Integer.toString(value));
	}

	public void setStyleValue(String stName, boolean value) {
		setStyleValue(stName, String.valueOf(value));
	}

	/**
	 * Sets every {name, value} pair of the array. A null array sets nothing.
	 */
	public void setStyleValues(String[][] values) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				// Each pair needs two elements. A later pair with the same name replaces an
				// earlier one.
				setStyleValue(values[i][0], values[i][1]);
			}
		}
	}

	/**
	 * Gets the styles set on this tag (not the inherited ones) as {name, value} pairs.
	 */
	public String[][] getStyleValues() {
		// The pairs come in HashMap order, not in the order they were set. The array is new, so
		// changing it does not change the tag.
		String[][] out = new String[styles.size()][2];
		Iterator it = styles.entrySet().iterator();
		int i = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			out[i][0] = (String) entry.getKey();
			out[i][1] = (String) entry.getValue();
			i++;
		}
		return out;
	}

	/**
	 * Gets a style value set on this tag only, null when it is not set.
	 */
	public String getStyleValue_forthistag(String stName) {
		return (String) styles.get(stName);
	}

	public int getStyleValueAsInt_forthistag(String stName) {
		return toInt(getStyleValue_forthistag(stName));
	}

	/**
	 * Gets a style value of this tag or, when it does not set it, of the nearest ancestor that
	 * does. The styles of Styles.stylesNoHerMap are read from this tag only.
	 */
	public String getStyleValue(String stName) {
		String out = getStyleValue_forthistag(stName);
		// The lookup recurses, so the nearest ancestor that sets the style wins.
		if (out == null && parentTag != null && !Styles.stylesNoHerMap.containsKey(stName)) {
			out = parentTag.getStyleValue(stName);
		}
		return out;
	}

	/**
	 * max-rows is read from this tag only, so a paged tag does not page with the rows of a
	 * paginated paragraph around it.
	 */
	public int getStyleValueAsInt(String stName) {
		if (stName.equals("max-rows")) {
			// The result is -1 when this tag does not set max-rows, even if a parent does.
			return getStyleValueAsInt_forthistag(stName);
		}
		return toInt(getStyleValue(stName));
	}

	public boolean getStyleValueAsBoolean(String stName) {
		return toBoolean(getStyleValue(stName));
	}

	public boolean isStyle(String stName) {
		return getStyleValue(stName) != null;
	}

	/**
	 * -1 for a missing or non-numeric value.
	 */
	private static int toInt(String value) {
		if (value == null) {
			return -1;
		}
		try {
			// The value is trimmed before parsing. For example, " 12 " gives 12, while "12px"
			// gives -1.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * True only for "true", in any case.
	 */
	private static boolean toBoolean(String value) {
		// The match ignores case, so "TRUE" gives true and "yes" gives false.
		return value != null && Boolean.valueOf(value.trim()).booleanValue();
	}

	// Dynamic styles

	/**
	 * Marks this tag as styled at render time from the information set with setDynamicInfo,
	 * instead of from the styles set when the presentation was built.
	 */
	public void setDynamicStyles(boolean dynamicStyles) {
		this.dynamicStyles = dynamicStyles;
	}

	/**
	 * Sets the dynamic style information (INFO_TAG_NAME, INFO_STYLE and the keys of the tag it
	 * was taken from).
	 */
	public void setDynamicInfo(Map info) {
		// The map is kept as given, so later changes to it show in this tag.
		this.infoDynStyles = info;
	}

	public Map getInfoDynStyles() {
		return infoDynStyles;
	}
}
