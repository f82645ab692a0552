package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.vallerio.tidmobile.tags.BodyTag;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.HrTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.PanelTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TitleTag;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes the body of a document. In the HTML markups the body holds one form
 * posted to the running program, so every control of the page is sent with
 * the submit pressed. In WML the body becomes the cards of the deck: one card
 * "p_" plus the document id, or one card "p_" plus the panel id for each
 * panel.
 * A body with panels shows them as display-panels-as says: "plain-flow" (the
 * default) writes them one after another, "tabs" writes a bar of links to the
 * panels and only the chosen one, and "client-tabs" writes a bar of links to
 * the panels, which all follow in the page.
 */
public class BodyWriter {

	/** Context element keeping the panel chosen in each document */
	private static final String SELECTED_PANEL = "_MYMW_SEL_PANEL_";

	public static void html_wi_imode(WriterData wd, BodyTag bodyTag) throws IOException {
		if (bodyTag.isVisible(wd.getContext())) {
			wd.out.append("<body");
			String bgcolor = bodyTag.getStyleValue("background-color");
			if (TidMobileTag.isDefined(bgcolor)) {
				wd.out.append(" bgcolor=\"").append(MiscUtilities.rgbToHex(bgcolor)).append("\"");
			}
			String color = bodyTag.getStyleValue("color");
			if (TidMobileTag.isDefined(color)) {
				wd.out.append(" text=\"").append(MiscUtilities.rgbToHex(color)).append("\"");
			}
			String linkColor = bodyTag.getStyleValue("link-color");
			if (TidMobileTag.isDefined(linkColor)) {
				wd.out.append(" link=\"").append(MiscUtilities.rgbToHex(linkColor)).append("\"");
			}
			wd.out.append(">");
			// The form opens right after <body> and closes just before </body>, so every control
			// that writeContent writes sits inside it.
			openForm(wd, bodyTag);
			writeContent(wd, bodyTag);
			wd.out.append("</form>");
			wd.out.append("</body>");
		}
	}

	public static void xhtml_mp(WriterData wd, BodyTag bodyTag) throws IOException {
		if (bodyTag.isVisible(wd.getContext())) {
			wd.out.append("<body");
			// XHTML-MP gets one inline style attribute from WriterUtil in place of the bgcolor,
			// text and link attributes.
			String style = WriterUtil.styleTagForXhtml(wd, bodyTag);
			if (TidMobileTag.isDefined(style)) {
				wd.out.append(" style=\"").append(style).append("\"");
			}
			wd.out.append(">");
			openForm(wd, bodyTag);
			writeContent(wd, bodyTag);
			wd.out.append("</form>");
			wd.out.append("</body>");
		}
	}

	/**
	 * Writes the cards of the body. The links to the other panels end each
	 * panel's card.
	 */
	public static void wml_1(WriterData wd, BodyTag bodyTag) throws IOException {
		if (!bodyTag.isVisible(wd.getContext())) {
			return;
		}
		if (bodyTag.isPanel()) {
			// The visible panels are computed once. They feed the links that close every panel
			// card.
			List panels = getVisiblePanels(wd, bodyTag);
			boolean cardOpen = false;
			PanelTag current = null;
			List tags = bodyTag.getPanels();
			for (int i = 0; i < tags.size(); i++) {
				TidMobileTag tag = (TidMobileTag) tags.get(i);
				// Non-panel entries here are breaks or rules. writeSeparatorWml writes nothing for
				// any other kind.
				if (tag.getTmTag() == TidMobileTag.TAG_PANEL) {
					PanelTag panel = (PanelTag) tag;
					if (!panel.isVisible(wd.getContext())) {
						continue;
					}
					// The previous card is closed before the next one opens, so cards never nest.
					if (cardOpen) {
						closePanelCard(wd, panels, current);
					}
					// The card gets newcontext when either the panel or the body asks for it.
					openCard(wd, bodyTag, panel.getId(), panel.isNewcontext() || bodyTag.isNewcontext());
					cardOpen = true;
					current = panel;
					PanelWriter.wml_1(wd, panel);
				} else {
					// Breaks and rules between panels go into the card before them
					if (!cardOpen) {
						// A separator before any visible panel opens a card with the document id,
						// so it is never written outside a card.
						openCard(wd, bodyTag, getDocumentId(bodyTag), bodyTag.isNewcontext());
						cardOpen = true;
					}
					writeSeparatorWml(wd, tag);
				}
			}
			// With no visible panel, one document card is still written and closed, so the body
			// never yields an unclosed or missing card.
			if (!cardOpen) {
				openCard(wd, bodyTag, getDocumentId(bodyTag), bodyTag.isNewcontext());
				cardOpen = true;
			}
			// current can be null only when no panel was visible. Then panels is empty and no link
			// paragraph is written.
			closePanelCard(wd, panels, current);
		} else {
			openCard(wd, bodyTag, getDocumentId(bodyTag), bodyTag.isNewcontext());
			List tags = bodyTag.getPs();
			for (int i = 0; i < tags.size(); i++) {
				TidMobileTag tag = (TidMobileTag) tags.get(i);
				if (tag.getTmTag() == TidMobileTag.TAG_P) {
					PWriter.wml_1(wd, (PTag) tag, false);
				} else {
					writeSeparatorWml(wd, tag);
				}
			}
			wd.out.append("</card>");
		}
	}

	/**
	 * Gets the panels the body shows in the page: all the visible ones, or only
	 * the chosen one when display-panels-as is "tabs". The chosen panel is the
	 * one whose id came as _C in the request, else the one chosen before in
	 * this document, else the first.
	 */
	public static List getShownPanels(WriterData wd, BodyTag bodyTag) {
		List panels = getVisiblePanels(wd, bodyTag);
		// Modes other than tabs, and an empty list, skip the selection. So getSelectedPanel never
		// sees an empty list.
		if (!"tabs".equals(bodyTag.getStyleValue("display-panels-as")) || panels.size() == 0) {
			return panels;
		}
		// This also stores the choice in the context.
		PanelTag selected = getSelectedPanel(wd, bodyTag, panels);
		List out = new ArrayList();
		out.add(selected);
		return out;
	}

	/**
	 * Writes the bar of links to the panels of the body in the HTML markups,
	 * when the panels are shown as tabs. The chosen panel is not a link. With "tabs" each link
	 * calls the program again with the panel as _C; with "client-tabs" it goes
	 * to the panel's place in the page. panel-links-layout "vertical" puts one
	 * link per line.
	 */
	public static void putPanelLinks(WriterData wd, BodyTag bodyTag) throws IOException {
		String display = bodyTag.getStyleValue("display-panels-as");
		if (!bodyTag.isPanel() || (!"tabs".equals(display) && !"client-tabs".equals(display))) {
			return;
		}
		List panels = getVisiblePanels(wd, bodyTag);
		if (panels.size() == 0) {
			return;
		}
		// With client-tabs nothing is selected, so every panel is written as a link.
		PanelTag selected = ("tabs".equals(display)) ? getSelectedPanel(wd, bodyTag, panels) : null;
		String technology = wd.getTech();
		boolean vertical = "vertical".equals(bodyTag.getStyleValue("panel-links-layout"));
		// Only html_web_3_2 lays the bar out as a table and xhtml_mp wraps it in a div.
		// html_wi_imode gets no wrapper, only a trailing break.
		if ("html_web_3_2".equals(technology)) {
			wd.out.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"2\" width=\"100%\"><tr>");
		} else if ("xhtml_mp".equals(technology)) {
			wd.out.append("<div>");
		}
		for (int i = 0; i < panels.size(); i++) {
			PanelTag panel = (PanelTag) panels.get(i);
			boolean isSelected = (panel == selected);
			String tabColor = bodyTag.getStyleValue(isSelected ? "panel-tab-selected-color" : "panel-tab-not-selected-color");
			String linkColor = bodyTag.getStyleValue(isSelected ? "panel-link-selected-color" : "panel-link-not-selected-color");
			// A separator goes before every link after the first. In the table, a horizontal bar
			// needs none because each link has its own cell, and a vertical bar starts a new row.
			if (i > 0) {
				if ("html_web_3_2".equals(technology)) {
					if (vertical) {
						wd.out.append("</tr><tr>");
					}
				} else if (vertical) {
					wd.out.append("<br/>");
				} else {
					wd.out.append(" | ");
				}
			}
			if ("html_web_3_2".equals(technology)) {
				wd.out.append("<td");
				if (TidMobileTag.isDefined(tabColor)) {
					// A closing quote is appended after getBackgroundColorHTML's output, and the
					// two must stay paired.
					wd.out.append(WriterUtil.getBackgroundColorHTML(wd, MiscUtilities.rgbToHex(tabColor))).append("\"");
				}
				wd.out.append(">");
			}
			if (!isSelected) {
				wd.out.append("<a href=\"");
				// tabs reloads through the program with _C set to the panel id, which
				// getSelectedPanel then reads from the request.
				if ("tabs".equals(display)) {
					HashMap params = new HashMap();
					params.put("_C", panel.getId());
					params.put("_E", "onclick");
					wd.out.append(WriterUtil.getURL(wd, params));
				} else {
					// client-tabs links to the anchor that putPanelAnchor writes: "p_" plus the
					// panel id.
					wd.out.append("#p_").append(panel.getId());
				}
				wd.out.append("\">");
			} else {
				wd.out.append("<b>");
			}
			putPanelLabel(wd, panel, linkColor);
			if (!isSelected) {
				wd.out.append("</a>");
			} else {
				wd.out.append("</b>");
			}
			if ("html_web_3_2".equals(technology)) {
				wd.out.append("</td>");
			}
		}
		if ("html_web_3_2".equals(technology)) {
			wd.out.append("</tr></table>");
		} else if ("xhtml_mp".equals(technology)) {
			wd.out.append("</div>");
		} else if ("html_wi_imode".equals(technology)) {
			wd.out.append("<br/>");
		}
		wd.out.incLines();
	}

	/**
	 * Writes the panels or the paragraphs of the body, with their breaks and
	 * rules, in the markup of wd.
	 */
	private static void writeContent(WriterData wd, BodyTag bodyTag) throws IOException {
		String technology = wd.getTech();
		if (bodyTag.isPanel()) {
			putPanelLinks(wd, bodyTag);
			List shown = getShownPanels(wd, bodyTag);
			boolean clientTabs = "client-tabs".equals(bodyTag.getStyleValue("display-panels-as"));
			List tags = bodyTag.getPanels();
			for (int i = 0; i < tags.size(); i++) {
				TidMobileTag tag = (TidMobileTag) tags.get(i);
				if (tag.getTmTag() == TidMobileTag.TAG_PANEL) {
					// In tabs mode, shown holds only the chosen panel. Separators are written
					// whatever the mode.
					if (shown.contains(tag)) {
						if (clientTabs) {
							// The anchor is written before the panel, so a client-tabs link lands
							// at the start of the panel.
							putPanelAnchor(wd, (PanelTag) tag);
						}
						if ("xhtml_mp".equals(technology)) {
							PanelWriter.xhtml_mp(wd, (PanelTag) tag, true);
						} else {
							// Every technology but xhtml_mp takes the html_wi_imode writers.
							PanelWriter.html_wi_imode(wd, (PanelTag) tag, true);
						}
					}
				} else {
					writeSeparator(wd, tag);
				}
			}
		} else {
			List tags = bodyTag.getPs();
			for (int i = 0; i < tags.size(); i++) {
				TidMobileTag tag = (TidMobileTag) tags.get(i);
				if (tag.getTmTag() == TidMobileTag.TAG_P) {
					if ("xhtml_mp".equals(technology)) {
						PWriter.xhtml_mp(wd, (PTag) tag);
					} else {
						PWriter.html_wi_imode(wd, (PTag) tag);
					}
				} else {
					writeSeparator(wd, tag);
				}
			}
		}
	}

	/**
	 * Tags other than br and hr are skipped without a word.
	 */
	private static void writeSeparator(WriterData wd, TidMobileTag tag) throws IOException {
		if ("xhtml_mp".equals(wd.getTech())) {
			if (tag.getTmTag() == TidMobileTag.TAG_BR) {
				BrWriter.xhtml_mp(wd, (BrTag) tag);
			} else if (tag.getTmTag() == TidMobileTag.TAG_HR) {
				HrWriter.xhtml_mp(wd, (HrTag) tag);
			}
		} else {
			if (tag.getTmTag() == TidMobileTag.TAG_BR) {
				BrWriter.html_wi_imode(wd, (BrTag) tag);
			} else if (tag.getTmTag() == TidMobileTag.TAG_HR) {
				HrWriter.html_wi_imode(wd, (HrTag) tag);
			}
		}
	}

	/**
	 * A break or a rule at the level of the card, in its own paragraph.
	 */
	private static void writeSeparatorWml(WriterData wd, TidMobileTag tag) throws IOException {
		if (tag.getTmTag() == TidMobileTag.TAG_BR) {
			BrWriter.wml_1(wd, (BrTag) tag, false);
			wd.out.incLines();
		} else if (tag.getTmTag() == TidMobileTag.TAG_HR) {
			HrWriter.wml_1(wd, (HrTag) tag, false);
		}
	}

	/**
	 * Opens the form of the page, posted to the running program.
	 */
	public static void openForm(WriterData wd, BodyTag bodyTag) throws IOException {
		// The action URL is built from an empty parameter map, unlike the links that carry _C and
		// _E.
		wd.out.append("<form method=\"post\" action=\"").append(WriterUtil.getURL(wd, new HashMap())).append("\"");
		if (TidMobileTag.isDefined(bodyTag.getEnctypeForm())) {
			wd.out.append(" enctype=\"").append(bodyTag.getEnctypeForm()).append("\"");
		}
		wd.out.append(">");
	}

	/**
	 * Opens a card "p_" plus the id, titled with the title of the document.
	 */
	private static void openCard(WriterData wd, BodyTag bodyTag, String id, boolean newcontext) throws IOException {
		wd.out.append("<card id=\"p_").append(id).append("\"");
		TitleTag title = getDocumentTitle(bodyTag);
		if (title != null) {
			wd.out.append(" title=\"");
			// The title is resolved through putText inside the attribute value, so its E.L. and
			// "cms:" handling applies.
			title.putText(wd);
			wd.out.append("\"");
		}
		if (newcontext) {
			wd.out.append(" newcontext=\"true\"");
		}
		wd.out.append(">");
	}

	/**
	 * Ends the card of a panel with the links to the other panels.
	 */
	private static void closePanelCard(WriterData wd, List panels, PanelTag current) throws IOException {
		// With one visible panel there is no other card to link to, so no link paragraph is
		// written.
		if (panels.size() > 1) {
			wd.out.append("<p>");
			boolean first = true;
			for (int i = 0; i < panels.size(); i++) {
				PanelTag panel = (PanelTag) panels.get(i);
				// This is an identity check: current is the same object as the one in the list.
				if (panel != current) {
					if (!first) {
						wd.out.append("<br/>");
					}
					wd.out.append("<a href=\"#p_").append(panel.getId()).append("\">");
					// WML links are not colored; putPanelLabel drops color under wml_1 anyway.
					putPanelLabel(wd, panel, null);
					wd.out.append("</a>");
					first = false;
				}
			}
			wd.out.append("</p>");
			wd.out.incLines();
		}
		wd.out.append("</card>");
	}

	/**
	 * Writes the name of a panel: its label, else its title, else its id.
	 */
	private static void putPanelLabel(WriterData wd, PanelTag panel, String color) throws IOException {
		String text = panel.getLabel();
		if (!TidMobileTag.isDefined(text)) {
			text = panel.getTitle();
		}
		if (!TidMobileTag.isDefined(text)) {
			text = panel.getId();
		}
		String technology = wd.getTech();
		// Color is never applied under WML, even when one is given.
		boolean colored = TidMobileTag.isDefined(color) && !"wml_1".equals(technology);
		if (colored) {
			if ("xhtml_mp".equals(technology)) {
				wd.out.append("<span style=\"color:").append(MiscUtilities.rgbToHex(color)).append("\">");
			} else {
				wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(color)).append("\">");
			}
		}
		wd.writeText(text);
		if (colored) {
			wd.out.append(("xhtml_mp".equals(technology)) ? "</span>" : "</font>");
		}
	}

	/**
	 * The place of a panel in the page, where the client-tabs links go.
	 */
	public static void putPanelAnchor(WriterData wd, PanelTag panel) throws IOException {
		if ("xhtml_mp".equals(wd.getTech())) {
			// XHTML-MP marks the anchor with id, and the other markups with name.
			wd.out.append("<a id=\"p_").append(panel.getId()).append("\"></a>");
		} else {
			wd.out.append("<a name=\"p_").append(panel.getId()).append("\"></a>");
		}
	}

	private static List getVisiblePanels(WriterData wd, BodyTag bodyTag) {
		List out = new ArrayList();
		List tags = bodyTag.getPanels();
		for (int i = 0; i < tags.size(); i++) {
			TidMobileTag tag = (TidMobileTag) tags.get(i);
			if (tag.getTmTag() == TidMobileTag.TAG_PANEL && tag.isVisible(wd.getContext())) {
				out.add(tag);
			}
		}
		return out;
	}

	/**
	 * The chosen panel is kept in the context for the next pages of the same
	 * document.
	 */
	private static PanelTag getSelectedPanel(WriterData wd, BodyTag bodyTag, List panels) {
		// The key includes the document id, so each document keeps its own choice. A body without
		// a document root uses the bare prefix.
		String key = SELECTED_PANEL + getDocumentId(bodyTag);
		// _C can name any control. It picks a panel only when it equals a visible panel's id, and
		// a missing parameter matches none.
		String requested = wd.getRequest().getParameter("_C");
		String kept = (String) wd.getContext().getOptionalElement(key);
		PanelTag selected = null;
		for (int i = 0; i < panels.size() && selected == null; i++) {
			if (((PanelTag) panels.get(i)).getId().equals(requested)) {
				selected = (PanelTag) panels.get(i);
			}
		}
		// This is searched only when the request matched nothing. A kept id whose panel is now
		// hidden falls through to the first panel.
		for (int i = 0; i < panels.size() && selected == null; i++) {
			if (((PanelTag) panels.get(i)).getId().equals(kept)) {
				selected = (PanelTag) panels.get(i);
			}
		}
		if (selected == null) {
			// panels must not be empty here; both callers check before calling.
			selected = (PanelTag) panels.get(0);
		}
		// The choice is stored every time, so the first panel becomes the kept choice when nothing
		// matched.
		wd.getContext().setElement(key, selected.getId());
		return selected;
	}

	private static String getDocumentId(BodyTag bodyTag) {
		DocumentTag document = bodyTag.getDocumentRoot();
		// A body with no document root gets "" as its id, so its card is plain "p_".
		return (document != null) ? document.getId() : "";
	}

	private static TitleTag getDocumentTitle(BodyTag bodyTag) {
		DocumentTag document = bodyTag.getDocumentRoot();
		if (document != null && document.getHead() != null) {
			return document.getHead().getTitle();
		}
		// null means the card is written without a title attribute.
		return null;
	}
}
