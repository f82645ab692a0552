package org.vallerio.tidmobile.server.lc.dynpres;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.styles.css.CMT_CSSException;
import org.vallerio.tidmobile.styles.css.CMT_CSSSheet;
import org.vallerio.tidmobile.styles.css.CMT_PlatformCSSSheet;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileContainerTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.TitleTag;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds the tag tree of a presentation from its XML file. The element names are the tag names
 * (document, head, p, label, menu, ...), each one the constant TAG_&lt;NAME&gt; of TidMobileTag and
 * the class &lt;Name&gt;Tag of the tags package. The attributes go to the public setters of the tag
 * named after them (id="m1" calls setId), or become style values of the tag when it has no such
 * setter (max-rows="5"); the text of an element goes to the tag's setText, or setValue; the child
 * elements are added to their parent with addDescendantTag, and one the parent does not take ends
 * the building in DynPresException. A container's title, given as its title attribute or as a
 * nested &lt;title&gt;, is both its title text and its title tag. Texts holding ${...} are read from the context when written,
 * and every text is a literal key translated into the user's language (a text that is no key is
 * written as it is).
 * <p>
 * Each tag then takes, for the styles it does not set itself, the properties the style sheets of
 * the device's family and markup give to the rules "name.class", "*.class" and "name", the class
 * being its style attribute: first the platform sheets (CMT_PlatformCSSSheet), then the
 * application sheets (CMT_CSSSheet, the file the head's &lt;style src&gt; names, or the default
 * one), which win. With the precedence "css" the sheets win over the tag's own styles too.
 */
public class PresentationLoader {

	private static Logger log = Logger.getLogger(PresentationLoader.class.getName());

	/** Package of the tag classes */
	private static final String TAGS_PACKAGE = "org.vallerio.tidmobile.tags.";

	/** Directory the style sheet directories of the settings are in */
	private String basePath;

	private String family;

	private String tech;

	/** Style sheets applied to the tags, the last one winning */
	private CMT_CSSSheet[] sheets;

	/**
	 * @param basePath directory of the web application, where the style sheets are
	 * @param family family of the device, whose style sheets apply
	 * @param tech markup written, whose style sheets apply
	 */
	public PresentationLoader(String basePath, String family, String tech) {
		this.basePath = basePath;
		this.family = family;
		this.tech = tech;
	}

	/**
	 * Builds the document of a presentation
	 * @param in the XML of the presentation, whose root element is document
	 * @return the document tag
	 * @throws DynPresException when the XML cannot be read, names an unknown tag, or nests a tag
	 *             where it is not allowed
	 */
	public DocumentTag load(InputStream in) throws DynPresException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setIgnoringComments(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			root = builder.parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new DynPresException("Presentation not readable: " + e.getMessage(), e);
		}
		sheets = getSheets(getStyleSrc(root));

		TidMobileTag tag = build(root);
		if (tag.getTmTag() != TidMobileTag.TAG_DOCUMENT) {
			throw new DynPresException(tag.getClass().getName() + " not allowed as root of a presentation");
		}
		DocumentTag doc = (DocumentTag) tag;
		addChildren(doc, root, doc);
		log.debug("Presentation " + doc.getId() + " built for " + family + "/" + tech);
		return doc;
	}

	/**
	 * Gets the src of the style of the head of a document element, or null
	 */
	private static String getStyleSrc(Element root) {
		NodeList heads = root.getElementsByTagName("head");
		if (heads.getLength() > 0) {
			NodeList styles = ((Element) heads.item(0)).getElementsByTagName("style");
			if (styles.getLength() > 0 && ((Element) styles.item(0)).hasAttribute("src")) {
				return ((Element) styles.item(0)).getAttribute("src");
			}
		}
		return null;
	}

	/**
	 * Reads the platform sheet of the markup and the application sheet of the family, markup and
	 * file (the default one when null)
	 */
	private CMT_CSSSheet[] getSheets(String file) throws DynPresException {
		try {
			return new CMT_CSSSheet[] { new CMT_PlatformCSSSheet(basePath, Configuration.getInstance(), tech),
					new CMT_CSSSheet(basePath, Configuration.getInstance(), family, tech, file) };
		} catch (CMT_CSSException e) {
			throw new DynPresException("Style sheets of " + family + "/" + tech + " not read: " + e.getMessage(), e);
		}
	}

	/**
	 * Builds the children of the element and adds them to its tag, depth first
	 */
	private void addChildren(TidMobileTag parent, Element element, DocumentTag doc) throws DynPresException {
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) nodes.item(i);
				TidMobileTag child = build(childElement);
				add(parent, child, doc);
				addChildren(child, childElement, doc);
			}
		}
	}

	/**
	 * Creates the tag of an element and sets its attributes, text and styles
	 */
	private TidMobileTag build(Element element) throws DynPresException {
		String name = element.getTagName().toLowerCase(Locale.ENGLISH);
		String id = element.hasAttribute("id") ? element.getAttribute("id") : null;

		TidMobileTag tag = newTag(name, id);

		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			// An id the tag has no setter for went to its constructor, if it takes one
			if (!(attr.getName().equals("id") && id != null && findSetter(tag, "id") == null)) {
				setAttribute(tag, attr.getName(), attr.getValue());
			}
		}

		String text = getText(element);
		if (text.length() > 0) {
			if (!callSetter(tag, "text", text) && !callSetter(tag, "value", text)) {
				throw new DynPresException("Text not allowed in " + tag.getClass().getName() + ": " + text);
			}
		}

		applyStyles(tag, name, element.getAttribute("style"));

		// The title of a container is written by its title tag too
		if (element.hasAttribute("title") && tag instanceof TidMobileContainerTag) {
			String title = element.getAttribute("title");
			TitleTag titleTag = new TitleTag();
			titleTag.setText(title, title.indexOf("${") != -1, true);
			applyStyles(titleTag, "title", null);
			titleTag.setParentTag(tag);
			((TidMobileContainerTag) tag).addTitleTag(titleTag);
		}
		return tag;
	}

	/**
	 * Creates the tag named by an element: the tag name must have its TAG_ constant. The id, when
	 * there is one, goes to the constructor taking it, if the class has one.
	 */
	private static TidMobileTag newTag(String name, String id) throws DynPresException {
		try {
			TidMobileTag.class.getField("TAG_" + name.toUpperCase(Locale.ENGLISH));
		} catch (NoSuchFieldException e) {
			throw new DynPresException("Unknown tag " + name);
		}
		// The class is the name with a capital plus "Tag"; chainedmenu is ChainedMenuTag
		String className = name.equals("chainedmenu") ? "ChainedMenuTag"
				: Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Tag";
		try {
			Class tagClass = Class.forName(TAGS_PACKAGE + className);
			if (id != null) {
				try {
					Constructor withId = tagClass.getConstructor(new Class[] { String.class });
					return (TidMobileTag) withId.newInstance(new Object[] { id });
				} catch (NoSuchMethodException e) {
					// set through setId, if any
				}
			}
			return (TidMobileTag) tagClass.newInstance();
		} catch (Exception e) {
			throw new DynPresException("Tag " + name + " cannot be created: " + e.getMessage(), e);
		}
	}

	/**
	 * Adds a child to its parent and tells the document about the controls it needs to know.
	 * A title nested in a container other than the head is the container's title.
	 */
	private static void add(TidMobileTag parent, TidMobileTag child, DocumentTag doc) throws DynPresException {
		if (child.getTmTag() == TidMobileTag.TAG_TITLE && parent.getTmTag() != TidMobileTag.TAG_HEAD
				&& parent instanceof TidMobileContainerTag) {
			child.setParentTag(parent);
			((TidMobileContainerTag) parent).addTitleTag((TitleTag) child);
			if (((TitleTag) child).getText() != null) {
				callSetter(parent, "title", ((TitleTag) child).getText());
			}
		} else if (parent instanceof TidMobileContainerTag) {
			if (parent.getTmTag() == TidMobileTag.TAG_CHAINEDMENU && child.getTmTag() == TidMobileTag.TAG_MENU) {
				// The menus of a chained menu are numbered from 1, in order
				ChainedMenuTag chainedMenu = (ChainedMenuTag) parent;
				if (!chainedMenu.getMenus().isEmpty()) {
					chainedMenu.incNumMenus();
				}
				((MenuTag) child).setChainedMenu(true);
			}
			((TidMobileContainerTag) parent).addDescendantTag(child);
		} else if (parent.getTmTag() == TidMobileTag.TAG_TEXTAREA) {
			((TextareaTag) parent).addDescendantTag(child);
		} else {
			throw new DynPresException(child.getClass().getName() + " not allowed as descendant of "
					+ parent.getClass().getName());
		}

		switch (child.getTmTag()) {
		case TidMobileTag.TAG_ENTRYFIELD:
			doc.addEntryfieldReference((EntryfieldTag) child);
			break;
		case TidMobileTag.TAG_TEXTAREA:
			doc.addTextareaReference((TextareaTag) child);
			break;
		case TidMobileTag.TAG_SELECT:
			doc.addSelectReference((SelectTag) child);
			break;
		case TidMobileTag.TAG_SUBMIT:
			doc.addSubmitReference((SubmitTag) child);
			break;
		case TidMobileTag.TAG_DATEFIELD:
			doc.addDatefieldReference((DatefieldTag) child);
			break;
		case TidMobileTag.TAG_TIMEFIELD:
			doc.addTimefieldReference((TimefieldTag) child);
			break;
		case TidMobileTag.TAG_CHAINEDMENU:
			doc.addChainedMenuReference((ChainedMenuTag) child);
			break;
		case TidMobileTag.TAG_RESET:
			doc.setReset(true);
			break;
		case TidMobileTag.TAG_UPLOAD:
			// A file goes in a multipart form
			doc.getBody().setEnctypeForm("multipart/form-data");
			break;
		case TidMobileTag.TAG_P:
			if (((PTag) child).isPaginate()) {
				doc.addParPaginateReference((PTag) child);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets an attribute through the tag's setter of that name, or as a style value of the tag
	 */
	private static void setAttribute(TidMobileTag tag, String name, String value) throws DynPresException {
		if (!callSetter(tag, name, value)) {
			tag.setStyleValue(name, value);
		}
	}

	/**
	 * Calls the setter of the property with the text. Of the setters the tag has, the one taking
	 * (String, boolean fromContext, boolean translatable) is preferred, then (String, boolean
	 * fromContext), (String), (boolean) and (int).
	 * @return false when the tag has no setter of that name
	 */
	private static boolean callSetter(TidMobileTag tag, String name, String value) throws DynPresException {
		Method setter = findSetter(tag, name);
		if (setter == null) {
			return false;
		}
		boolean fromContext = value.indexOf("${") != -1;
		Class[] types = setter.getParameterTypes();
		Object[] args;
		if (types.length == 3) {
			args = new Object[] { value, Boolean.valueOf(fromContext), Boolean.TRUE };
		} else if (types.length == 2) {
			args = new Object[] { value, Boolean.valueOf(fromContext) };
		} else if (types[0] == String.class) {
			args = new Object[] { value };
		} else if (types[0] == boolean.class) {
			args = new Object[] { Boolean.valueOf(value.trim()) };
		} else {
			try {
				args = new Object[] { Integer.valueOf(value.trim()) };
			} catch (NumberFormatException e) {
				throw new DynPresException("Attribute " + name + " of " + tag.getClass().getName()
						+ " is not a number: " + value);
			}
		}
		try {
			setter.invoke(tag, args);
		} catch (IllegalAccessException e) {
			throw new DynPresException("Attribute " + name + " of " + tag.getClass().getName() + " not set", e);
		} catch (InvocationTargetException e) {
			throw new DynPresException("Attribute " + name + " of " + tag.getClass().getName() + " not set: "
					+ e.getTargetException().getMessage(), e.getTargetException());
		}
		return true;
	}

	/**
	 * Finds the best public setter of the property (the name in any case), or null
	 */
	private static Method findSetter(TidMobileTag tag, String name) {
		Method[] methods = tag.getClass().getMethods();
		Method best = null;
		int bestRank = 0;
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equalsIgnoreCase("set" + name)) {
				int rank = rank(methods[i].getParameterTypes());
				if (rank > bestRank) {
					best = methods[i];
					bestRank = rank;
				}
			}
		}
		return best;
	}

	/**
	 * Rank of a setter by its parameters; 0 for one that cannot take a text
	 */
	private static int rank(Class[] types) {
		if (types.length == 3 && types[0] == String.class && types[1] == boolean.class && types[2] == boolean.class) {
			return 5;
		}
		if (types.length == 2 && types[0] == String.class && types[1] == boolean.class) {
			return 4;
		}
		if (types.length == 1 && types[0] == String.class) {
			return 3;
		}
		if (types.length == 1 && types[0] == boolean.class) {
			return 2;
		}
		if (types.length == 1 && types[0] == int.class) {
			return 1;
		}
		return 0;
	}

	/**
	 * Gets the text directly inside the element, trimmed
	 */
	private static String getText(Element element) {
		StringBuffer text = new StringBuffer();
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			short type = nodes.item(i).getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				text.append(nodes.item(i).getNodeValue());
			}
		}
		return text.toString().trim();
	}

	/**
	 * Sets on the tag the style properties the sheets give to its rules
	 * @param name the tag name
	 * @param styleClass the style attribute of the tag, its class in the sheets
	 */
	private void applyStyles(TidMobileTag tag, String name, String styleClass) {
		String[] rules;
		if (TidMobileTag.isDefined(styleClass)) {
			rules = new String[] { name + "." + styleClass.trim(), "*." + styleClass.trim(), name };
		} else {
			rules = new String[] { name };
		}
		Map props = new HashMap();
		boolean sheetFirst = false;
		for (int i = 0; i < sheets.length; i++) {
			props.putAll(sheets[i].getProperties(rules));
			sheetFirst = "css".equals(sheets[i].getPrecedence());
		}
		Iterator it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry prop = (Map.Entry) it.next();
			String stName = (String) prop.getKey();
			if (sheetFirst || tag.getStyleValue_forthistag(stName) == null) {
				tag.setStyleValue(stName, (String) prop.getValue());
			}
		}
	}
}
