/*
 * Renders a paragraph tag as nested HTML tables, with one child per row or the children arranged
 * in a grid, and works with ControlPagPar to split long paragraphs across pages. It writes an
 * optional anchor, the title, a previous-link block and an outer table. An inner table then holds
 * one cell per child, and ControlPagPar decides for each child whether it is printed on this page.
 * Line counts on wd.out grow as rows close, and those counts feed the next paging decision. After
 * the loop, the last printed child is stored in the context and a next-link block may follow.
 */
package org.vallerio.tidmobile.tags.writers.html;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.devmgt.exception.DeviceNotFoundException;
import org.vallerio.tidmobile.server.lc.paging.ControlPagPar;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.tags.PTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.tags.writers.common.PUtil;
import org.vallerio.tidmobile.tags.writers.common.WriterData;
import org.vallerio.tidmobile.tags.writers.common.WriterUtil;
import org.vallerio.tidmobile.util.MiscUtilities;
import org.vallerio.tidmobile.util.StringUtil;

public class PHtmlWriter {

	public static void write(WriterData wd, PTag pTag) throws IOException {
		if (pTag.isVisible(wd.getContext())) {
			// The flag is passed only to getGridColWidth. Lookup failures leave it false without
			// logging.
			boolean isPOCKET_PC = false;
			try {
				isPOCKET_PC = wd.getDevice().inheritsFrom(
						"ms_mobile_browser_ver1_sub240320");
			} catch (DeviceNotFoundException e) {
			} catch (DeviceManagerException e) {
			}

			if (pTag.isAnchor()) {
				wd.out.append("<a name=\"")
						.append(MiscUtilities.deleteWhiteSpaces(pTag.getId()))
						.append("\"/>");
			}
			if (!pTag.isPaginate()
					|| ControlPagPar.isCurrentParagraph(wd.getContext(), pTag
							.getId())) {
				PUtil.printTitle(wd, pTag);
			}
			List tags = pTag.getTags();
			// An empty or null child list writes no paging links and leaves the paging state
			// unchanged.
			if (tags != null && tags.size() > 0) {
				if (pTag.isPaginate()
						&& ControlPagPar.putPreviousLink(wd.getContext(), pTag
								.getId())) {
					wd.out.append("<div").append(
							WriterUtil.getAlignHTML(wd, "left")).append("\">");
					PUtil.putPreviousParagraphLink(wd, pTag);
					wd.out.append("</div>");
				}
				String layout = pTag.getStyleValue("layout");
				int cols = pTag.getStyleValueAsInt("cols");
				boolean wasHorizontal = false;
				// A horizontal layout is rendered as a grid with a single row
				if ("horizontal".equals(layout)) {
					layout = "grid";
					// With cols at Integer.MAX_VALUE, (positionOnLayout + 1) % cols equals
					// positionOnLayout + 1, so the grid never starts a second row.
					cols = Integer.MAX_VALUE;
					wasHorizontal = true;
				}

				wd.out.append("<div").append(
						WriterUtil.getAlignHTML(wd, "center")).append("\">");
				wd.out
						.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\"");
				String width = pTag.getStyleValue("width");
				if (width != null) {
					wd.out.append(" width=\"").append(width).append("\"");
				} else {
					wd.out.append(" width=\"100%\"");
				}
				wd.out.append("><tr><td");
				String bgcolor = pTag.getStyleValue("background-color");
				if (TidMobileTag.isDefined(bgcolor)) {
					bgcolor = MiscUtilities.rgbToHex(bgcolor);
					wd.out.append(WriterUtil.getBackgroundColorHTML(wd, bgcolor))
							.append("\"");
				}
				// A grid without the "expand" style gets no 100% width on either this cell or the
				// inner table.
				boolean expand = true;
				if ("grid".equals(layout)) {
					if (pTag.getStyleValueAsBoolean("expand")) {
						wd.out.append(" width=\"100%\"");
					} else {
						expand = false;
					}
				} else {
					wd.out.append(" width=\"100%\"");
				}
				wd.out.append(">");

				boolean wrap = "wrap".equals(pTag.getStyleValue("white-space"));

				boolean HTML4 = false;
				try {
					HTML4 = "html_web_4_0".equals(wd.getDevice()
							.getCapabilityValue("preferredPageMarkupLanguage"));
				} catch (Throwable e) {
					Logger.getLogger(PHtmlWriter.class.getName()).debug(
							e.getMessage());
				}
				wd.out.append("<div");
				String align = pTag.getStyleValue("align");
				if (TidMobileTag.isDefined(align)) {
					wd.out.append(WriterUtil.getAlignHTML(wd, align)).append(
							"\"");
				}
				wd.out.append(">");
				int padding = pTag.getStyleValueAsInt("margin");
				wd.out.append("<table");

				if (HTML4 && TidMobileTag.isDefined(align)) {
					wd.out.append(" style=\"text-align:").append(align).append(
							"\"");
				}
				if (expand) {
					wd.out.append(" width=\"100%\"");
				}

				if ((wasHorizontal || pTag.isPaginate())) {
					wd.out.append(" cellspacing=\"0\"");
				} else {
					wd.out.append(" cellspacing=\"");
					// A negative margin falls back to a cell spacing of 3.
					if (padding >= 0) {
						wd.out.append(Integer.toString(padding));
					} else {
						wd.out.append("3");
					}
					wd.out.append("\"");
				}
				wd.out.append(" border=\"0\"").append(
						" cellpadding=\"0\">").append("<tr");
				if (TidMobileTag.isDefined(align)) {
					wd.out.append(WriterUtil.getAlignHTML(wd, align)).append(
							"\"");
				}
				wd.out.append(">");
				if (wrap) {
					wd.out.append("<td");
				} else {
					wd.out.append("<td nowrap");
				}

				// colsize holds comma-separated percentages, one per grid column. With "30,70" the
				// first cell gets width="30%" and the second "70%". Columns beyond the list use
				// getGridColWidth.
				String sizes = pTag.getStyleValue("colsize");
				String[] colsize = null;
				int tamColsize = 0;
				if (sizes != null) {
					colsize = StringUtil.split(sizes, ",");
					tamColsize = colsize.length;
				}
				if ("grid".equals(layout)) {
					if (tamColsize > 0) {
						wd.out.append(" width=\"").append(colsize[0].trim())
								.append("%\"");
					} else {
						wd.out.append(" width=\"").append(
								pTag.getGridColWidth(0, isPOCKET_PC)).append(
								"\"");
					}
				}

				// These record the last child actually printed. setNextParAndControl stores them
				// after the loop so the next page can resume from there.
				int nextControlToShow = -1;
				boolean finalTag = false;
				int positionOnLayout = 0;
				for (int i = 0; i < tags.size(); i++) {
					TidMobileTag tag = (TidMobileTag) tags.get(i);
					// Each pass completes the <td left open before it: it adds the child's align
					// and colspan, then closes the tag with ">".
					String tagAlign = tag.getStyleValue("align");
					if (tagAlign != null) {
						wd.out.append(WriterUtil.getAlignHTML(wd, tagAlign))
								.append("\"");
					}
					if (TidMobileTag.isDefined(tag.getStyleValue("colspan"))) {
						wd.out.append(" colspan=\"").append(
								tag.getStyleValue("colspan")).append("\"");
						// Together with the increment at the loop end, a child spanning 2 columns
						// advances positionOnLayout by 2.
						positionOnLayout = positionOnLayout
								+ tag.getStyleValueAsInt("colspan") - 1;
					}
					wd.out.append(">");
					boolean lastTag = i == tags.size() - 1;
					boolean printedControl = false;
					int maxrows = pTag.getStyleValueAsInt("max-rows");
					int rowsPerPage = ControlPage.getRowsPerPage(wd
							.getContext(), true, 25, maxrows);
					// Only children chosen by the paging state are written. Skipped children still
					// get their empty cell, so the table structure stays whole.
					if (ControlPagPar.controlToShow(wd.getContext(), pTag
							.getId(), pTag.isPaginate(), i, wd.out
							.getNumLines(), rowsPerPage)) {
						ControlPagPar.setNotPrintFirstControlPagPar(wd
								.getContext(), false);
						printedControl = true;
						nextControlToShow = i;
						finalTag = i == tags.size() - 1;
						tag.write_html_web_3_2(wd);

					}
					if ("grid".equals(layout)) {
						if (wasHorizontal) {
							// In horizontal layout, margin is rendered as that many &nbsp; after
							// each written child, in place of cell spacing.
							for (int k = 0; k < padding; k++) {
								if (printedControl) {
									wd.out.append("&nbsp;");
								}
							}
						}

						wd.out.append("</td>");
						if (lastTag) {
							wd.out.append("</tr>");
							if (printedControl) {
								wd.out.incLines();
							}
						} else {
							// A row breaks when the next position is a multiple of cols: with cols
							// 3, that happens after positions 2 and 5.
							if (cols > 0
									&& (positionOnLayout + 1) % cols == 0) {
								wd.out.append("</tr><tr");
								if (printedControl) {
									wd.out.incLines();
								}
								if (TidMobileTag.isDefined(align)) {
									wd.out.append(
											WriterUtil.getAlignHTML(wd, align))
											.append("\"");
								}
								if (wrap) {
									wd.out.append("><td");
								} else {
									wd.out.append("><td nowrap");
								}
							} else {
								if (wrap) {
									wd.out.append("<td");
								} else {
									wd.out.append("<td nowrap");
								}
							}
							if (tamColsize > (positionOnLayout + 1) % cols) {
								wd.out.append(" width=\"").append(
										colsize[(positionOnLayout + 1) % cols]
												.trim()).append("%\"");
							} else {
								wd.out
										.append(" width=\"")
										.append(
												pTag.getGridColWidth(
														(positionOnLayout + 1)
																% cols,
														isPOCKET_PC)).append(
												"\"");
							}
						}
					} else {
						// In the vertical layout each child gets its own row. Lines are counted
						// only for printed, visible children that are not tables or lists.
						wd.out.append("</td></tr>");
						if (tag.isVisible(wd.getContext())
								&& ((tag.getTmTag() != TidMobileTag.TAG_TABLE)
										&& (tag.getTmTag() != TidMobileTag.TAG_LIST) && (printedControl))) {
							wd.out.incLines();
						}
						if (!lastTag) {
							wd.out.append("<tr");
							if (align != null) {
								wd.out.append(
										WriterUtil.getAlignHTML(wd, align))
										.append("\"");
							}
							wd.out.append("><td");
						}
					}
					positionOnLayout++;
				}
				// Closes the inner table, its div, the outer cell, row and table, and the
				// centering div, in the reverse of the order they were opened.
				wd.out.append("</table></div></td></tr></table></div>");

				ControlPagPar.setNextParAndControl(wd.getContext(), pTag
						.getId(), finalTag, nextControlToShow);
				if (pTag.isPaginate()
						&& ControlPagPar.putNextLink(wd.getContext(), pTag
								.getId(), finalTag)) {
					wd.out.append("<table border=\"0\" ");
					wd.out
							.append("width=\"100%\"><tr")
							.append(WriterUtil.getAlignHTML(wd, "right"))
							.append("\">").append("<td>");
					PUtil.putNextParagraphLink(wd, pTag);
					wd.out.append("</td>").append("</tr></table>");
				}
			}
		}
	}
}
