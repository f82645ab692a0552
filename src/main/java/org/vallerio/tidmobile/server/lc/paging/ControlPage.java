package org.vallerio.tidmobile.server.lc.paging;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;
import org.vallerio.tidmobile.server.util.InternalContextUtil;

/**
 * Paging of the components that show rows (menus, lists, tables, selects, textareas). The page of
 * each component is kept in the context by its id, from 0. The event "_e_npg" (next page) or
 * "_e_ppg" (previous page) in the request parameter "_E", for the component whose id is in "_C",
 * moves it. Pages stop at both ends.
 */
public class ControlPage {

	private static Logger log = Logger.getLogger(ControlPage.class.getName());

	/** Event that moves a component to its next page */
	public static final String EVENT_NEXT_PAGE = "_e_npg";

	/** Event that moves a component to its previous page */
	public static final String EVENT_PREVIOUS_PAGE = "_e_ppg";

	/** Prefix of the context element with the page of a component (Integer, from 0) */
	private static final String PAGE = "_MYMW_PAGE_";

	/** Prefix of the context element with the number of pages a component had when last written */
	private static final String PAGES = "_MYMW_PAGES_";

	/** Size a collection gives when it does not know it; its rows are read until they run out */
	private static final int UNKNOWN_SIZE = Integer.MAX_VALUE - 100;

	/**
	 * Applies the paging event of the request, if any, to the page of its component. The start
	 * calls it on every request, once the request parameters are in the context.
	 */
	public static void handleEvents(Context ctx) {
		String event = (String) ctx.getElement("_E");
		String id = (String) ctx.getElement("_C");
		// Without a component id, any event is ignored.
		if (id == null) {
			return;
		}
		int page = getStoredPage(ctx, id);
		if (EVENT_NEXT_PAGE.equals(event)) {
			// The page count is stored only when the component is written. Before that it is null,
			// and next is unbounded here; getPage later brings the page back to the last one.
			Integer pages = (Integer) ctx.getElement(PAGES + id);
			if (pages == null || page < pages.intValue() - 1) {
				setPage(ctx, id, page + 1);
			}
		} else if (EVENT_PREVIOUS_PAGE.equals(event) && page > 0) {
			setPage(ctx, id, page - 1);
		} else if ("_e_gpg".equals(event)) {
			// The page given in _P_page, from 1, when it is one of the pages shown
			Integer pages = (Integer) ctx.getElement(PAGES + id);
			// _P_page counts from 1, so "3" is index 2.
			int go = Integer.parseInt((String) ctx.getElement("_P_page")) - 1;
			// The target must lie within the pages counted at the last write.
			if (go >= 0 && (pages == null || go < pages.intValue())) {
				setPage(ctx, id, go);
			}
		}
	}

	/**
	 * Rows a page shows: max-rows for a paginated component that defines it (greater than 0), all
	 * the rows (total) otherwise
	 */
	public static int getRowsPerPage(Context ctx, boolean paginate, int total, int maxrows) {
		// A max-rows of 0 or less puts all rows on one page.
		if (paginate && maxrows > 0) {
			return maxrows;
		}
		return total;
	}

	/**
	 * Number of pages the rows take, at least 1
	 */
	public static int getTotalPages(Context ctx, boolean paginate, int total, int maxrows) {
		int rows = getRowsPerPage(ctx, paginate, total, maxrows);
		// With no rows, rows is 0 here. It still counts as one page, and this avoids dividing by
		// zero below.
		if (rows <= 0 || total <= rows) {
			return 1;
		}
		// Rounds up: 25 rows at 10 per page give 2 + 1 = 3 pages.
		return total / rows + (total % rows == 0 ? 0 : 1);
	}

	/**
	 * Number of the page shown, from 1
	 */
	public static int getPageNumber(Context ctx, String id, boolean paginate) {
		if (!paginate) {
			return 1;
		}
		return getStoredPage(ctx, id) + 1;
	}

	/**
	 * Index (from 0) of the first row of the page shown
	 */
	public static int getFirstRowIndex(Context ctx, String id, boolean paginate, int total, int maxrows) {
		if (!paginate) {
			return 0;
		}
		// For example, page index 2 at 10 rows per page starts at row 20.
		return getPage(ctx, id, total, maxrows) * getRowsPerPage(ctx, paginate, total, maxrows);
	}

	/**
	 * Index (from 0) of the last row of the page shown
	 */
	public static int getLastRowIndex(Context ctx, String id, boolean paginate, int total, int maxrows) {
		int last = getFirstRowIndex(ctx, id, paginate, total, maxrows)
				+ getRowsPerPage(ctx, paginate, total, maxrows) - 1;
		// The last page is cut at the end. With 25 rows, page index 2 gives 20..24 rather than
		// 20..29.
		if (last > total - 1) {
			last = total - 1;
		}
		return last;
	}

	/**
	 * Tells whether the component shows a page after the first one
	 */
	public static boolean previousPageExists(Context ctx, String id, boolean paginate) {
		// This reads the stored page as is, without clamping or recording the page count.
		return paginate && getStoredPage(ctx, id) > 0;
	}

	/**
	 * Tells whether rows are left after the page shown
	 */
	public static boolean nextPageExists(Context ctx, String id, boolean paginate, int total, int maxrows) {
		if (!paginate) {
			return false;
		}
		return getPage(ctx, id, total, maxrows) < getTotalPages(ctx, paginate, total, maxrows) - 1;
	}

	/**
	 * Tells whether rows are left after the page shown, for a component with numStatic static rows
	 * followed by the rows of the collection bound by optionsbind. When the collection does not
	 * know its size, the row after the page is read from it (by its member) to learn whether there
	 * is one.
	 */
	public static boolean nextPageExists(Context ctx, String id, boolean paginate, int total, int numStatic,
			String optionsbind, String member, int maxrows) {
		if (!paginate || total != UNKNOWN_SIZE || optionsbind == null || optionsbind.length() == 0) {
			return nextPageExists(ctx, id, paginate, total, maxrows);
		}
		// Static rows come before the collection's rows, so the collection index drops them. At 10
		// per page on page 0 with 2 static rows, collection row 8 is read.
		int row = getLastRowIndex(ctx, id, paginate, total, maxrows) + 1 - numStatic;
		try {
			Object bound = InternalContextUtil.getELObject(optionsbind, ctx);
			if (!(bound instanceof CollectionData)) {
				return nextPageExists(ctx, id, paginate, total, maxrows);
			}
			CollectionData data = (CollectionData) bound;
			if (member == null || member.length() == 0) {
				// The value is not used. Only whether the read throws NoSuchRecordException
				// matters.
				data.get(row);
			} else {
				data.get(row, member);
			}
			return true;
		} catch (NoSuchRecordException e) {
			return false;
		} catch (ServletException e) {
			// An EL or read failure is logged and treated as no next page.
			log.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Page of the component, brought back to its last page when the rows have shrunk; the number of
	 * pages is kept so that the next page event stops at the last one
	 */
	private static int getPage(Context ctx, String id, int total, int maxrows) {
		int pages = getTotalPages(ctx, true, total, maxrows);
		// Stored on every write, so the next request's events are bounded by this count.
		ctx.setElement(PAGES + id, new Integer(pages));
		int page = getStoredPage(ctx, id);
		// For example, if the rows shrink to 3 pages while index 4 is stored, index 2 is shown and
		// stored back.
		if (page > pages - 1) {
			page = pages - 1;
			setPage(ctx, id, page);
		}
		return page;
	}

	private static int getStoredPage(Context ctx, String id) {
		Integer page = (Integer) ctx.getElement(PAGE + id);
		return page == null ? 0 : page.intValue();
	}

	private static void setPage(Context ctx, String id, int page) {
		ctx.setElement(PAGE + id, new Integer(page));
	}
}
