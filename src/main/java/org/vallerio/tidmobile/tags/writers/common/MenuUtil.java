package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.server.util.InternalContextUtil;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.ImageTag;
import org.vallerio.tidmobile.tags.LinkTag;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.html.ImageHtmlWriter;
import org.vallerio.tidmobile.util.StringUtil;

/**
 * Methods shared by the menu writers: the rows of a page, the title, and the menu written as a
 * combo, as a combo with a button, or as a clickable image.
 */
public class MenuUtil {

	/**
	 * Gets the rows of a page of the menu, the max-rows style. A menu written as a combo, a combo
	 * with button or a clickable image shows all its items at once, so outside WML (where those
	 * forms are not written) it gets one page as long as the whole menu.
	 */
	public static int getMaxRows(WriterData wd, MenuTag menuTag) {
		// Outside the forms listed below, or under wml_1, the max-rows style is returned as is.
		int out = menuTag.getStyleValueAsInt("max-rows");
		String display_as = menuTag.getStyleValue("display-as");
		if (!"wml_1".equals(wd.getTech())
				&& ("combo".equals(display_as) || "combo-button".equals(display_as) || "clickable-image".equals(display_as))) {
			// Here max-rows is ignored, so a combo is never split across pages.
			out = MenuTag.getNumberOfLinks(wd, menuTag);
		}
		return out;
	}

	/**
	 * A menu whose visibility style is "hidden" keeps its place but shows no title.
	 */
	public static boolean isHidden(WriterData wd, MenuTag menuTag) {
		return "hidden".equals(menuTag.getStyleValue("visibility"));
	}

	/**
	 * Writes the menu title only when a title is defined and its "include" style is true. Returns
	 * whether anything was written.
	 */
	public static boolean printTitle(WriterData wd, MenuTag menuTag) throws IOException {
		boolean out = false;
		if (TidMobileTag.isDefined(menuTag.getTitle())) {
			TitleTag title = menuTag.getTitleTag();
			boolean include = title.getStyleValueAsBoolean("include");
			if (include) {
				WriterUtil.printTitleTech(wd, title);
				out = true;
			}
		}
		return out;
	}

	/**
	 * Gets, as a JavaScript string literal, the URL a combo goes to when an option is chosen,
	 * ending in the parameter of the menu value, so the chosen link id is added to it. A chained
	 * menu raises onchange (onfinish on its last menu) with the parameters of its links
	 * (_P_idchmen, _P_posmen_ and _P_idmen_ plus the menu id); any other menu raises onclick.
	 * Example: 'page?_C=m1&_E=onclick&m1_VAL='.
	 */
	public static String getOnChangeURL(WriterData wd, MenuTag menuTag) {
		Map params = new HashMap();
		params.put("_C", menuTag.getId());
		// Precondition: a chained menu's parent is a ChainedMenuTag, or the cast throws. The
		// parameters match LinkUtil.getChainedMenuLinkURL except the menu value, which the script
		// appends.
		if (menuTag.isChainedMenu()) {
			ChainedMenuTag chainedMenuTag = (ChainedMenuTag) menuTag.getParentTag();
			int next_menu = ChainedMenuUtil.getPositionNextMenuToURL(wd, chainedMenuTag, menuTag);
			if (next_menu == -1)
				params.put("_E", "onfinish");
			else
				params.put("_E", "onchange");
			params.put("_P_" + "idchmen", chainedMenuTag.getId());
			MenuTag menu = chainedMenuTag.getMenu(next_menu);
			if (menu != null) {
				params.put("_P_" + "posmen_" + menuTag.getId(), Integer.toString(next_menu));
				params.put("_P_" + "idmen_" + menuTag.getId(), menu.getId());
			}
		} else {
			params.put("_E", "onclick");
		}
		// The URL also goes into a script, where entities are not read, so its parameters are
		// joined with a plain "&".
		String url = StringUtil.replaceAll(WriterUtil.getURL(wd, params).trim(), "&amp;", "&");
		StringBuffer buf = new StringBuffer("'");
		// The value parameter comes last and is left open. The chosen option value that the
		// onchange script concatenates completes it.
		buf.append(url).append("&").append(menuTag.getId()).append("_VAL=").append("'");
		return buf.toString();
	}

	/**
	 * Writes the menu as a combo named after the menu id plus "_VAL", one option per visible link
	 * with the link id as value. The bound value is selected; without one a first empty option
	 * with the "Choose One" literal is added. In HTML choosing an option goes at once to the URL of
	 * getOnChangeURL; with needComboJS the combo is being written inside a script, so it calls the
	 * getOnChangeURL_ function of that script instead. A chained menu that can no longer change is
	 * written as a read-only field with the chosen link text.
	 * 
	 * @throws DynPresException when the menu bind cannot be evaluated
	 */
	public static void putMenuAsCombo(WriterData wd, MenuTag menuTag, boolean needComboJS) throws IOException, DynPresException {
		// Only html_web_3_2 gets the navigating onchange. For other techs needComboJS has no
		// effect and the select has no onchange.
		putSelect(wd, menuTag, "html_web_3_2".equals(wd.getTech()), needComboJS);
	}

	/**
	 * Writes the menu as a combo followed by a submit button that sends it. The button id is
	 * "MYMW_MENU_" plus the menu id ("MYMW_CHAINED_MENU" plus the id for a chained menu), its text
	 * the menu buttomlabel or the "L_Ok" literal.
	 * 
	 * @throws DynPresException when the menu bind cannot be evaluated
	 */
	public static void putMenuAsComboButton(WriterData wd, MenuTag menuTag) throws IOException, DynPresException {
		// No navigation here, because the button sends the choice. For a disabled chained menu
		// putSelect writes the read-only field and returns false, so no button follows.
		boolean written = putSelect(wd, menuTag, false, false);
		if (written) {
			SubmitTag submitTag = new SubmitTag();
			if (menuTag.isChainedMenu())
				submitTag.setId(new StringBuffer("MYMW_CHAINED_MENU").append(menuTag.getId()).toString());
			else
				submitTag.setId(new StringBuffer("MYMW_MENU_").append(menuTag.getId()).toString());
			if (TidMobileTag.isDefined(menuTag.getButtomlabel()))
				submitTag.setValue(menuTag.getButtomlabel(), false, true);
			else
				submitTag.setValue("L_Ok", false, true);
			submitTag.setStyleValue("validate", false);
			submitTag.setResourceid(menuTag.getButtomresid());
			submitTag.setStyleValue("img-position", menuTag.getStyleValue("img-position"));
			submitTag.setStyleValue("img-display", menuTag.getStyleValue("img-display"));
			submitTag.setParentTag(menuTag.getParentTag());

			String technology = wd.getTech();
			if ("html_web_3_2".equals(technology))
				submitTag.write_html_web_3_2(wd);
			else if ("xhtml_mp".equals(technology))
				submitTag.write_xhtml_mp(wd);
			else if ("html_wi_imode".equals(technology))
				submitTag.write_html_wi_imode(wd);
			else
				submitTag.write_wml_1(wd);
		}
	}

	/**
	 * Writes the menu as an image with a map: one area per visible link, with the link's shape
	 * style ("rect" when unset) and coords style, going where the link goes. The image is the
	 * menu resource id or, without it, the clickable-image-src style. Only HTML writes it.
	 */
	public static void putMenuAsImage(WriterData wd, MenuTag menuTag) throws IOException {
		List links = MenuTag.getLinksFromContext(wd, menuTag, true, false);
		String mapName = "map_" + menuTag.getId();

		ImageTag it = new ImageTag(menuTag.getId() + "_img", menuTag.getTitle());
		String resourceid = menuTag.getResourceid(wd);
		if (TidMobileTag.isDefined(resourceid))
			it.setResourceid(resourceid);
		else
			it.setSrc(menuTag.getStyleValue("clickable-image-src"));
		it.setStyleValue("border-width", "0");
		it.setUsemap(mapName);
		ImageHtmlWriter.write(wd, it);

		wd.out.append("<map name=\"").append(mapName).append("\">");
		for (int i = 0; i < links.size(); i++) {
			LinkTag link = (LinkTag) links.get(i);
			if (link.isVisible(wd.getContext())) {
				String shape = link.getStyleValue("shape");
				if (!TidMobileTag.isDefined(shape))
					shape = "rect";
				wd.out.append("<area shape=\"").append(shape).append("\"");
				String coords = link.getStyleValue("coords");
				if (TidMobileTag.isDefined(coords))
					wd.out.append(" coords=\"").append(coords).append("\"");
				wd.out.append(" href=\"");
				// Unlike LinkUtil.getHref, the link type is not consulted and there is no
				// stand-alone case. A defined href wins, then the chained or plain menu URL.
				if (TidMobileTag.isDefined(link.getHref()))
					wd.out.append(link.getHref(wd));
				else if (menuTag.isChainedMenu())
					wd.out.append(LinkUtil.getChainedMenuLinkURL(wd, link));
				else
					wd.out.append(LinkUtil.getMenuLinkURL(wd, link));
				wd.out.append("\" alt=\"");
				link.getLabelTag().putText(wd);
				wd.out.append("\" />");
			}
		}
		wd.out.append("</map>");
	}

	/**
	 * Writes the combo, or the read-only field of a disabled chained menu. Returns true when a
	 * combo was written.
	 */
	private static boolean putSelect(WriterData wd, MenuTag menuTag, boolean navigate, boolean needComboJS)
			throws IOException, DynPresException {
		List links = MenuTag.getLinksFromContext(wd, menuTag, true, false);

		Object selectBind;
		try {
			selectBind = InternalContextUtil.getELObject(menuTag.getBind(), wd.getContext());
		} catch (ServletException e) {
			throw new DynPresException("Data binding error in menu " + menuTag.getId() + ": " + e.getMessage(), e);
		}
		String[] selectedByBind = SelectUtil.getSelectedByBind(selectBind);
		// Only the first bound value counts. An empty result leaves selected null, which adds the
		// "Choose One" option.
		String selected = (selectedByBind.length > 0) ? selectedByBind[0] : null;

		String technology = wd.getTech();

		if (menuTag.isChainedMenuDisabled()) {
			EntryfieldTag entry = new EntryfieldTag(menuTag.getId());
			if (selected != null) {
				entry.setValue(selected);
				// Invisible links are matched here too. The raw bound value is kept when no link
				// id matches. When several match, the last one's text wins.
				for (int i = 0; i < links.size(); i++) {
					LinkTag link = (LinkTag) links.get(i);
					if (selected.equals(link.getId())) {
						entry.setValue(link.getText(), link.isObtainTxtFromContext(), link.isTranslateText());
					}
				}
			}
			entry.setStyleValue("disabled", true);
			entry.setStyleValue("display-as", "simulated-disabled");
			if ("html_web_3_2".equals(technology))
				entry.write_html_web_3_2(wd);
			else if ("xhtml_mp".equals(technology))
				entry.write_xhtml_mp(wd);
			else if ("html_wi_imode".equals(technology))
				entry.write_html_wi_imode(wd);
			else
				entry.write_wml_1(wd);
			// False tells putMenuAsComboButton to write no button.
			return false;
		}

		wd.out.append("<select name=\"").append(menuTag.getId()).append("_VAL\"");
		if (navigate) {
			// No quote is written here, since with needComboJS the combo ends up inside a
			// single-quoted script string.
			wd.out.append(" onchange=\"if(this.options[this.selectedIndex].value)location.href=");
			if (needComboJS)
				wd.out.append("getOnChangeURL_").append(menuTag.getId()).append("()");
			else
				wd.out.append(getOnChangeURL(wd, menuTag));
			wd.out.append("+this.options[this.selectedIndex].value\"");
		}
		wd.out.append(">");

		// xhtml_mp is XML, which has no minimized attributes, so selected needs a value there.
		String selectedAttr = ("xhtml_mp".equals(technology)) ? " selected=\"selected\"" : " selected";
		if (selected == null) {
			wd.out.append("<option value=\"\"").append(selectedAttr).append(">")
				.append(LiteralsManager.getInstance().getLiteral("Choose One", wd.getContext()))
				.append("</option>");
		}
		for (int i = 0; i < links.size(); i++) {
			LinkTag link = (LinkTag) links.get(i);
			if (link.isVisible(wd.getContext())) {
				wd.out.append("<option value=\"").append(link.getId()).append("\"");
				// When selected is null, equals is false, so only the empty option is marked.
				if (link.getId().equals(selected))
					wd.out.append(selectedAttr);
				wd.out.append(">");
				link.getLabelTag().putText(wd);
				wd.out.append("</option>");
			}
		}
		wd.out.append("</select>");
		return true;
	}

}
