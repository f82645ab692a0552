package org.vallerio.tidmobile.tags.writers.common;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.litmsg.LiteralsManager;
import org.vallerio.tidmobile.tags.MenuTag;
import org.vallerio.tidmobile.tags.TidMobileTag;
import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Paging of menus, lists and tables: the previous and next page links, and the pagination header
 * that takes their place when pagination-type is "pagingheader". The page of each component is
 * kept by ControlPage; the links raise on the component _e_ppg (previous page), _e_npg (next page)
 * or _e_gpg (the page given in _P_page, from 1).
 */
public class PaginationHeaderUtil {

	/** Event that goes to the page given in the _P_page parameter */
	private static final String EVENT_GO_PAGE = "_e_gpg";

	/** Number of page links the "linktoeachpage" label shows at once */
	private static final int PAGE_LINKS_SHOWN = 5;

	/**
	 * Determines if the component is split in pages, that is, if it has a previous or a next page.
	 */
	public static boolean isPaging(Context ctx, String id, boolean paginate, int numberOfStaticItems,
			String optionsbind, String keymember, int totalSize, int maxrows) {
		// Short-circuits, so the next-page check is skipped when a previous page exists.
		return previousPageExists(ctx, id, paginate)
				|| nextPageExists(ctx, id, paginate, numberOfStaticItems, optionsbind, keymember, totalSize, maxrows);
	}

	public static boolean previousPageExists(Context ctx, String id, boolean paginate) {
		return ControlPage.previousPageExists(ctx, id, paginate);
	}

	public static boolean nextPageExists(Context ctx, String id, boolean paginate, int numberOfStaticItems,
			String optionsbind, String keymember, int totalSize, int maxrows) {
		// ControlPage takes totalSize before numberOfStaticItems, unlike the parameter order of
		// this method.
		return ControlPage.nextPageExists(ctx, id, paginate, totalSize, numberOfStaticItems, optionsbind, keymember, maxrows);
	}

	/** Gets the "Next" literal in the language of the user */
	public static String getNextLabel(WriterData wd) {
		return LiteralsManager.getInstance().getLiteral("Next", wd.getContext());
	}

	/** Gets the "Previous" literal in the language of the user */
	public static String getPreviousLabel(WriterData wd) {
		return LiteralsManager.getInstance().getLiteral("Previous", wd.getContext());
	}

	/**
	 * Writes the link to the next page of the component, labelled with the "Next" literal.
	 * 
	 * @param accesskey the access key of the link, or null for none
	 */
	public static void putNextLink(WriterData wd, TidMobileTag tag, String id, String accesskey) throws IOException {
		// No _P_page is sent, because the next-page event itself moves one page on.
		putLink(wd, id, ControlPage.EVENT_NEXT_PAGE, null, accesskey, getNextLabel(wd));
	}

	/**
	 * Writes the link to the previous page of the component, labelled with the "Previous"
	 * literal.
	 * 
	 * @param accesskey the access key of the link, or null for none
	 */
	public static void putPreviousLink(WriterData wd, TidMobileTag tag, String id, String accesskey) throws IOException {
		putLink(wd, id, ControlPage.EVENT_PREVIOUS_PAGE, null, accesskey, getPreviousLabel(wd));
	}

	/**
	 * In grid layout a page shows rows of getCols() items. Gives how many items have been shown
	 * up to the end of this page: the rows of the earlier pages plus the rows started in this one,
	 * times the columns. For example, on the second page of 2 rows with 3 columns, after 2 rows,
	 * it gives 12.
	 */
	public static int getItemsDisplayedForMenuLayoutGrid(WriterData wd, MenuTag menuTag, int totalSize, int rows, int maxrows) {
		int firstRow = ControlPage.getFirstRowIndex(wd.getContext(), menuTag.getId(), menuTag.isPaginate(), totalSize, maxrows);
		return (firstRow + rows) * menuTag.getCols();
	}

	/**
	 * The header is centred inside a full-width, borderless, single-cell table.
	 */
	public static void putPaginationHeaderHtml_web_3_2(WriterData wd, TidMobileTag tag, String id, boolean paginate,
			int totalSize, int numberOfStaticItems, String optionsbind, String keymember, int maxrows) throws IOException {
		wd.out.append("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\"><tr><td align=\"center\">");
		putHeader(wd, tag, id, paginate, totalSize, numberOfStaticItems, optionsbind, keymember, maxrows);
		wd.out.append("</td></tr></table>");
		wd.out.incLines();
	}

	/**
	 * i-mode centres the header with the align attribute of a div rather than with CSS.
	 */
	public static void putPaginationHeaderHtml_wi_imode(WriterData wd, TidMobileTag tag, String id, boolean paginate,
			int totalSize, int numberOfStaticItems, String optionsbind, String keymember, int maxrows) throws IOException {
		wd.out.append("<div align=\"center\">");
		putHeader(wd, tag, id, paginate, totalSize, numberOfStaticItems, optionsbind, keymember, maxrows);
		wd.out.append("</div>");
		wd.out.incLines();
	}

	/**
	 * WML has no block to put the header in, so a line break separates it from the component:
	 * after it when the header is on top (page-position "top"), before it otherwise.
	 */
	public static void putPaginationHeaderWml_1(WriterData wd, TidMobileTag tag, String id, boolean paginate,
			int totalSize, int numberOfStaticItems, String optionsbind, String keymember, int maxrows) throws IOException {
		boolean top = "top".equals(tag.getStyleValue("page-position"));
		if (!top) {
			wd.out.append("<br/>");
		}
		putHeader(wd, tag, id, paginate, totalSize, numberOfStaticItems, optionsbind, keymember, maxrows);
		if (top) {
			wd.out.append("<br/>");
		}
		wd.out.incLines();
	}

	/**
	 * XHTML MP centres the header with CSS instead of the align attribute.
	 */
	public static void putPaginationHeaderXHtml_mp(WriterData wd, TidMobileTag tag, String id, boolean paginate,
			int totalSize, int numberOfStaticItems, String optionsbind, String keymember, int maxrows) throws IOException {
		wd.out.append("<div style=\"text-align:center\">");
		putHeader(wd, tag, id, paginate, totalSize, numberOfStaticItems, optionsbind, keymember, maxrows);
		wd.out.append("</div>");
		wd.out.incLines();
	}

	/**
	 * Writes the controls and the label of the header, separated by spaces: first page
	 * ("&lt;&lt;"), previous page ("&lt;"), the label, next page ("&gt;") and last page
	 * ("&gt;&gt;"). page-controls "only-nextprepage" leaves out first and last. A control is
	 * written only when its page exists. The label follows page-label-type: "rownumber" gives the
	 * rows shown, as 11-20; "linktoeachpage" gives links to the pages around the current one;
	 * anything else gives the current page number. page-display-total adds " / " and the total
	 * rows or pages, in page-total-color. The current page is bold, in page-selected-color.
	 */
	private static void putHeader(WriterData wd, TidMobileTag tag, String id, boolean paginate, int totalSize,
			int numberOfStaticItems, String optionsbind, String keymember, int maxrows) throws IOException {
		Context ctx = wd.getContext();
		boolean hasPrevious = previousPageExists(ctx, id, paginate);
		boolean hasNext = nextPageExists(ctx, id, paginate, numberOfStaticItems, optionsbind, keymember, totalSize, maxrows);
		// Pages count from 1: the first-page link passes "1", and the sequential block works from
		// page - 1.
		int page = ControlPage.getPageNumber(ctx, id, paginate);
		int totalPages = ControlPage.getTotalPages(ctx, paginate, totalSize, maxrows);
		boolean allControls = !"only-nextprepage".equals(tag.getStyleValue("page-controls"));
		String labelType = tag.getStyleValue("page-label-type");
		boolean displayTotal = tag.getStyleValueAsBoolean("page-display-total");
		String totalColor = tag.getStyleValue("page-total-color");
		String selectedColor = tag.getStyleValue("page-selected-color");

		// Controls appear only when their page exists, so the first page has no left controls and
		// the header never links to the page it is on.
		if (hasPrevious) {
			if (allControls) {
				putLink(wd, id, EVENT_GO_PAGE, "1", null, "&lt;&lt;");
				wd.out.append(" ");
			}
			putLink(wd, id, ControlPage.EVENT_PREVIOUS_PAGE, null, null, "&lt;");
			wd.out.append(" ");
		}

		if ("rownumber".equals(labelType)) {
			// Row indexes are 0-based, and adding 1 shows them from 1. For example, indexes 10 to
			// 19 show as 11-20.
			int first = ControlPage.getFirstRowIndex(ctx, id, paginate, totalSize, maxrows) + 1;
			int last = ControlPage.getLastRowIndex(ctx, id, paginate, totalSize, maxrows) + 1;
			putColored(wd, Integer.toString(first) + "-" + Integer.toString(last), selectedColor, true);
			if (displayTotal) {
				wd.out.append(" / ");
				// For rownumber the total is the row count totalSize, not the number of pages.
				putColored(wd, Integer.toString(totalSize), totalColor, false);
			}
		} else if ("linktoeachpage".equals(labelType)) {
			// "sequential" shows the block of pages the current one is in (1-5, 6-10, ...); any
			// other range shows the pages around the current one.
			int from;
			if ("sequential".equals(tag.getStyleValue("page-link-range"))) {
				// Integer division finds the block. Page 7 gives ((7-1)/5)*5+1 = 6, so pages 6 to
				// 10 are shown.
				from = ((page - 1) / PAGE_LINKS_SHOWN) * PAGE_LINKS_SHOWN + 1;
			} else {
				// Centres the current page, so page 7 starts at 7-2 = 5 and shows 5 to 9. Near the
				// end the window shifts back, so page 9 of 10 shows 6 to 10.
				from = page - PAGE_LINKS_SHOWN / 2;
				if (from + PAGE_LINKS_SHOWN - 1 > totalPages) {
					from = totalPages - PAGE_LINKS_SHOWN + 1;
				}
			}
			// Clamped after both rules, because near the start or with fewer than five pages the
			// start falls below 1. For example, page 2 gives 0.
			if (from < 1) {
				from = 1;
			}
			int to = from + PAGE_LINKS_SHOWN - 1;
			// Fewer than five pages shortens the window. With totalPages 0, to becomes 0 and the
			// loop writes nothing.
			if (to > totalPages) {
				to = totalPages;
			}
			for (int i = from; i <= to; i++) {
				// Spaces go only between the numbers. The surrounding controls add their own.
				if (i > from) {
					wd.out.append(" ");
				}
				// The current page is written as bold text, not as a link.
				if (i == page) {
					putColored(wd, Integer.toString(i), selectedColor, true);
				} else {
					putLink(wd, id, EVENT_GO_PAGE, Integer.toString(i), null, Integer.toString(i));
				}
			}
			if (displayTotal) {
				wd.out.append(" / ");
				putColored(wd, Integer.toString(totalPages), totalColor, false);
			}
		} else {
			putColored(wd, Integer.toString(page), selectedColor, true);
			if (displayTotal) {
				wd.out.append(" / ");
				putColored(wd, Integer.toString(totalPages), totalColor, false);
			}
		}

		if (hasNext) {
			wd.out.append(" ");
			putLink(wd, id, ControlPage.EVENT_NEXT_PAGE, null, null, "&gt;");
			if (allControls) {
				wd.out.append(" ");
				// The last-page link sends _e_gpg with totalPages as the page.
				putLink(wd, id, EVENT_GO_PAGE, Integer.toString(totalPages), null, "&gt;&gt;");
			}
		}
	}

	/**
	 * Writes a link that raises the event on the component. page, when not null, goes as _P_page.
	 */
	private static void putLink(WriterData wd, String id, String event, String page, String accesskey, String label)
			throws IOException {
		Map params = new HashMap();
		params.put("_C", id);
		params.put("_E", event);
		// Only _e_gpg passes a page. The previous and next events need none.
		if (page != null) {
			params.put("_P_" + "page", page);
		}
		wd.out.append("<a");
		if (TidMobileTag.isDefined(accesskey)) {
			wd.out.append(" accesskey=\"").append(accesskey).append("\"");
		}
		// The label goes in as markup, which is why callers pass entities such as &lt;.
		wd.out.append(" href=\"").append(WriterUtil.getURL(wd, params)).append("\">").append(label).append("</a>");
	}

	/**
	 * Writes a text in a colour: a font element in HTML and i-mode, a span in XHTML; WML has no
	 * colours. With no colour defined the text is written alone.
	 */
	private static void putColored(WriterData wd, String text, String color, boolean bold) throws IOException {
		String technology = wd.getTech();
		// Bold wraps outside the colour, so the b element is written in every technology, even
		// where no colour applies.
		if (bold) {
			wd.out.append("<b>");
		}
		if (TidMobileTag.isDefined(color) && ("html_web_3_2".equals(technology) || "html_wi_imode".equals(technology))) {
			wd.out.append("<font color=\"").append(MiscUtilities.rgbToHex(color)).append("\">").append(text).append("</font>");
		} else if (TidMobileTag.isDefined(color) && "xhtml_mp".equals(technology)) {
			wd.out.append("<span style=\"color:").append(MiscUtilities.rgbToHex(color)).append("\">").append(text).append("</span>");
		} else {
			wd.out.append(text);
		}
		if (bold) {
			wd.out.append("</b>");
		}
	}

}
