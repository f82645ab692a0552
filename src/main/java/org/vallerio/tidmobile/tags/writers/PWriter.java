package org.vallerio.tidmobile.tags.writers;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ActionTag;
import org.vallerio.tidmobile.tags.BrTag;
import org.vallerio.tidmobile.tags.DatefieldTag;
import org.vallerio.tidmobile.tags.EntryfieldTag;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.SelectTag;
import org.vallerio.tidmobile.tags.SubmitTag;
import org.vallerio.tidmobile.tags.TextareaTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.TimefieldTag;
import org.vallerio.tidmobile.tags.writers.common.ActionUtil;
import org.vallerio.tidmobile.tags.writers.common.PUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Writes a paragraph and its children in i-mode HTML, WML and XHTML MP. As in
 * PHtmlWriter, the children go one per line (layout vertical), in one line
 * (horizontal) or cols per line (grid), and a paginated paragraph writes only
 * the children ControlPagPar lets in, with links to its previous and next
 * parts.
 */
public class PWriter {

	/** Context element where the WML document keeps the controls displayed */
	private static final String WML_DISPLAYED_CONTROLS = "MYMW_WML_CNT_F_VLDTN";

	private static final int VERTICAL = 0;
	private static final int HORIZONTAL = 1;
	private static final int GRID = 2;

	/**
	 * The buttons of the paragraph's actions and submits go first, as do
	 * elements of the card. When inCard is true the paragraph is written
	 * without its own p element. Every control written is recorded for the
	 * posting card of the document.
	 */
	public static void wml_1(WriterData wd, PTag pTag, boolean inCard) throws IOException {
		// An invisible paragraph writes nothing, not even its action and submit buttons.
		if (pTag.isVisible(wd.getContext())) {
			List tags = pTag.getTags();
			if (tags != null) {
				// This pass writes only the outline softkey form of actions and submits.
				// writeChildren later writes every child again in its place, these included.
				for (int i = 0; i < tags.size(); i++) {
					TidMobileTag tag = (TidMobileTag) tags.get(i);
					if (tag.getTmTag() == TidMobileTag.TAG_ACTION) {
						ActionWriter.wml_1(wd, (ActionTag) tag, ActionUtil.WML_OUTLINE_ACTION);
					} else if (tag.getTmTag() == TidMobileTag.TAG_SUBMIT) {
						SubmitWriter.wml_1(wd, (SubmitTag) tag, SubmitWriter.WML_OUTLINE_SUBMIT);
					}
				}
			}
			if (!inCard) {
				wd.out.append("<p");
				String align = pTag.getStyleValue("align");
				if (TidMobileTag.isDefined(align)) {
					wd.out.append(" align=\"").append(align).append("\"");
				}
				// The white-space style value nowrap becomes the WML mode attribute. Any other
				// value leaves the default wrapping.
				if ("nowrap".equals(pTag.getStyleValue("white-space"))) {
					wd.out.append(" mode=\"nowrap\"");
				}
				wd.out.append(">");
			}
			writeChildren(wd, pTag);
			if (!inCard) {
				wd.out.append("</p>");
			}
		}
	}

	public static void html_wi_imode(WriterData wd, PTag pTag) throws IOException {
		if (pTag.isVisible(wd.getContext())) {
			wd.out.append("<div");
			String align = pTag.getStyleValue("align");
			if (TidMobileTag.isDefined(align)) {
				wd.out.append(" align=\"").append(align).append("\"");
			}
			wd.out.append(">");
			// The anchor is an empty a element named by the id with its blanks removed, so links
			// to it must strip blanks the same way.
			if (pTag.isAnchor()) {
				wd.out.append("<a name=\"").append(MiscUtilities.deleteWhiteSpaces(pTag.getId())).append("\"></a>");
			}
			writeChildren(wd, pTag);
			wd.out.append("</div>");
		}
	}

	/**
	 * The paragraph is a div whose CSS carries its alignment, colours and
	 * font.
	 */
	public static void xhtml_mp(WriterData wd, PTag pTag) throws IOException {
		if (pTag.isVisible(wd.getContext())) {
			wd.out.append("<div");
			// In XHTML MP the anchor is the div's own id, with blanks removed as in i-mode.
			if (pTag.isAnchor()) {
				wd.out.append(" id=\"").append(MiscUtilities.deleteWhiteSpaces(pTag.getId())).append("\"");
			}
			// The CSS from WriterUtil comes first, and the alignment is appended after it.
			StringBuffer style = new StringBuffer(WriterUtil.styleTagForXhtml(wd, pTag));
			String align = pTag.getStyleValue("align");
			if (TidMobileTag.isDefined(align)) {
				style.append("text-align:").append(align).append(";");
			}
			// When there is neither CSS nor alignment, no empty style attribute is written.
			if (style.length() > 0) {
				wd.out.append(" style=\"").append(style.toString()).append("\"");
			}
			wd.out.append(">");
			writeChildren(wd, pTag);
			wd.out.append("</div>");
		}
	}

	/**
	 * Writes the title, the link to the previous part, the children in their
	 * layout and the link to the next part, in the markup of wd.
	 */
	private static void writeChildren(WriterData wd, PTag pTag) throws IOException {
		String technology = wd.getTech();
		// A paginated paragraph prints its title only when it is the current one
		if (!pTag.isPaginate() || ControlPagPar.isCurrentParagraph(wd.getContext(), pTag.getId())) {
			PUtil.printTitle(wd, pTag);
		}
		List tags = pTag.getTags();
		// An empty paragraph still gets its title. It returns before setNextParAndControl, so it
		// leaves no pagination state and writes no links.
		if (tags == null || tags.size() == 0) {
			return;
		}
		if (pTag.isPaginate() && ControlPagPar.putPreviousLink(wd.getContext(), pTag.getId())) {
			PUtil.putPreviousParagraphLink(wd, pTag);
			putBreak(wd);
		}

		// Only the layout values horizontal and grid are recognised; any other value, or none,
		// means vertical.
		String layoutStyle = pTag.getStyleValue("layout");
		int layout = VERTICAL;
		if ("horizontal".equals(layoutStyle)) {
			layout = HORIZONTAL;
		} else if ("grid".equals(layoutStyle)) {
			layout = GRID;
		}
		int cols = pTag.getStyleValueAsInt("cols");
		// A grid needs at least one column. Falling back to horizontal also keeps written % cols
		// from dividing by zero.
		if (layout == GRID && cols <= 0) {
			layout = HORIZONTAL;
		}
		// The margin is written as that many blanks between the children of a line
		int padding = pTag.getStyleValueAsInt("margin");
		// WML never gets a layout table. There, and on devices without layout tables, grid rows
		// are separated by breaks instead of rows.
		boolean gridTable = (layout == GRID) && (!"wml_1".equals(technology))
				&& ContextUtil.getUserDeviceCapabilityAsBoolean("rendersTablesForLayout", wd.getContext());
		if (gridTable) {
			if ("xhtml_mp".equals(technology)) {
				wd.out.append("<table style=\"width:100%\"><tr>");
			} else {
				wd.out.append("<table width=\"100%\"><tr>");
			}
		}

		int maxrows = pTag.getStyleValueAsInt("max-rows");
		// controlToShow compares this line budget with the lines wd.out has counted so far.
		int rowsPerPage = ControlPage.getRowsPerPage(wd.getContext(), true, 25, maxrows);
		// The last child written and whether it was the final child, for
		// setNextParAndControl
		int nextControlToShow = -1;
		boolean finalTag = false;
		int written = 0;
		// In a column a br child ends its line itself, so no break follows it
		boolean lastWasBr = false;
		for (int i = 0; i < tags.size(); i++) {
			TidMobileTag tag = (TidMobileTag) tags.get(i);
			// Whether this child is written depends on the lines written so far
			if (ControlPagPar.controlToShow(wd.getContext(), pTag.getId(), pTag.isPaginate(), i,
					wd.out.getNumLines(), rowsPerPage)) {
				ControlPagPar.setNotPrintFirstControlPagPar(wd.getContext(), false);
				nextControlToShow = i;
				// finalTag is true only when the last child is among those written.
				finalTag = (i == tags.size() - 1);

				// Separator from the child written before
				if (written > 0 && !(layout == VERTICAL && lastWasBr)) {
					if (layout == VERTICAL) {
						// In XHTML MP each vertical child gets its own div, which already starts a
						// new line, so no br is written.
						if (!"xhtml_mp".equals(technology)) {
							putBreak(wd);
						}
					} else if (layout == GRID && written % cols == 0) {
						if (gridTable) {
							wd.out.append("</tr><tr>");
						} else {
							putBreak(wd);
						}
					} else if (!gridTable) {
						// Horizontal children, and grid children within a row drawn without a
						// table, are kept apart by blanks. Table cells need no separator.
						putBlanks(wd, padding);
					}
				}
				if (gridTable) {
					wd.out.append("<td>");
				} else if (layout == VERTICAL && "xhtml_mp".equals(technology)) {
					wd.out.append("<div>");
				}

				writeChild(wd, tag);

				if (gridTable) {
					wd.out.append("</td>");
				} else if (layout == VERTICAL && "xhtml_mp".equals(technology)) {
					wd.out.append("</div>");
				}
				// A line is counted for a written child that is neither a table nor a list,
				// which count their own
				if (layout == VERTICAL && "xhtml_mp".equals(technology) && tag.isVisible(wd.getContext())
						&& tag.getTmTag() != TidMobileTag.TAG_TABLE && tag.getTmTag() != TidMobileTag.TAG_LIST) {
					wd.out.incLines();
				}
				written++;
				lastWasBr = (tag.getTmTag() == TidMobileTag.TAG_BR);
			}
		}
		if (gridTable) {
			wd.out.append("</tr></table>");
		}
		// Children laid side by side add a single line at the end, besides any lines counted by
		// breaks between grid rows.
		if (layout != VERTICAL && written > 0) {
			wd.out.incLines();
		}

		// This is recorded even when no child was written, with -1 and false.
		ControlPagPar.setNextParAndControl(wd.getContext(), pTag.getId(), finalTag, nextControlToShow);
		if (pTag.isPaginate() && ControlPagPar.putNextLink(wd.getContext(), pTag.getId(), finalTag)) {
			putBreak(wd);
			PUtil.putNextParagraphLink(wd, pTag);
		}
	}

	/**
	 * Writes a child in the markup of wd. In WML the controls are recorded
	 * for the posting card.
	 */
	private static void writeChild(WriterData wd, TidMobileTag tag) throws IOException {
		String technology = wd.getTech();
		if ("xhtml_mp".equals(technology)) {
			tag.write_xhtml_mp(wd);
		} else if ("html_wi_imode".equals(technology)) {
			tag.write_html_wi_imode(wd);
		} else {
			tag.write_wml_1(wd);
			String id = getControlId(tag);
			// Only visible entry fields, text areas, selects, date and time fields are recorded.
			// Without the map in the context, nothing is recorded.
			if (id != null && tag.isVisible(wd.getContext())) {
				Map displayed = (Map) wd.getContext().getOptionalElement(WML_DISPLAYED_CONTROLS);
				if (displayed != null) {
					displayed.put(id, id);
				}
			}
		}
	}

	/**
	 * Gets the id of a control whose value the WML document posts, null for
	 * any other tag.
	 */
	private static String getControlId(TidMobileTag tag) {
		String id = null;
		int kind = tag.getTmTag();
		if (kind == TidMobileTag.TAG_ENTRYFIELD) {
			id = ((EntryfieldTag) tag).getId();
		} else if (kind == TidMobileTag.TAG_TEXTAREA) {
			id = ((TextareaTag) tag).getId();
		} else if (kind == TidMobileTag.TAG_SELECT) {
			id = ((SelectTag) tag).getId();
		} else if (kind == TidMobileTag.TAG_DATEFIELD) {
			id = ((DatefieldTag) tag).getId();
		} else if (kind == TidMobileTag.TAG_TIMEFIELD) {
			id = ((TimefieldTag) tag).getId();
		}
		return id;
	}

	/**
	 * A line break in the markup of wd, counting one line.
	 */
	private static void putBreak(WriterData wd) throws IOException {
		String technology = wd.getTech();
		if ("xhtml_mp".equals(technology)) {
			BrWriter.xhtml_mp(wd, BrTag.getPlainInstance());
		} else if ("html_wi_imode".equals(technology)) {
			BrWriter.html_wi_imode(wd, BrTag.getPlainInstance());
		} else {
			BrWriter.wml_1(wd, BrTag.getPlainInstance());
			wd.out.incLines();
		}
	}

	/**
	 * Writes n non-breaking blanks, at least one plain blank. The numeric
	 * reference is used since the XML markups may not declare &amp;nbsp;.
	 */
	private static void putBlanks(WriterData wd, int n) throws IOException {
		// A zero or negative margin still writes one plain blank so the children do not run
		// together. A margin of 3 writes three &#160;.
		if (n <= 0) {
			wd.out.append(" ");
		}
		for (int k = 0; k < n; k++) {
			wd.out.append("&#160;");
		}
	}
}
