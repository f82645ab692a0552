package org.vallerio.tidmobile.server.lc.paging;

import java.util.ArrayList;
import java.util.List;

import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.util.ContextUtil;

/**
 * Paging of the paginated paragraphs of a presentation. Their controls (child tags), taken one
 * after the other across the paragraphs, are shown in pages of so many output lines. A page starts
 * at a control of a paragraph (the current paragraph and control) and ends at the first control
 * that does not fit, where the next page starts (the next paragraph and control). The first control
 * of a page is always shown.
 * <p>
 * The position is kept in the context while the same presentation is shown; another presentation
 * starts at its first page. The links of the paragraphs raise an event on the component "_smt_npr"
 * with the parameter "_P_nxtp": "1" goes to the next page ("_P_nxtct_p" and "_P_nxtct" name where
 * it starts), "0" goes back to the page before.
 */
public class ControlPagPar {

	/** Component the paragraph links raise their event on */
	public static final String PAGING_COMPONENT = "_smt_npr";

	/** Context element keeping the paging of the paragraphs */
	private static final String STATE = "_MYMW_PAGPAR";

	/**
	 * Where the paragraphs of a presentation stand
	 */
	private static class State {

		/** Operation and presentation the position is of */
		String presentation;

		/** Paragraph the page starts in; null for the first page */
		String currentParagraph = null;

		/** Control of that paragraph the page starts at */
		int currentControl = 0;

		/** Starts of the pages shown before, the last one at the end: {paragraph, Integer control} */
		List history = new ArrayList();

		/** No control printed yet on this page */
		boolean notPrintFirst = true;

		/** The start of the page has been reached while writing */
		boolean reached = false;

		/** A control did not fit: the ones after it wait for the next page */
		boolean full = false;

		/** Paragraph and control the next page starts at; null when nothing is left */
		String nextParagraph = null;

		int nextControl = 0;

		State(String presentation) {
			this.presentation = presentation;
		}
	}

	private static State getState(Context ctx) {
		// The key joins operation and presentation, so a change of either one starts over at the
		// first page with an empty history.
		String presentation = ContextUtil.getCurrentOP(ctx) + "/" + ctx.getElement("_MYMW_TMP_PRES");
		State state = (State) ctx.getElement(STATE);
		if (state == null || !presentation.equals(state.presentation)) {
			state = new State(presentation);
			ctx.setElement(STATE, state);
		}
		return state;
	}

	/**
	 * Moves the paragraphs to the next or previous page when the request carries their event, and
	 * readies the page to be written. The start calls it on every request, once the request
	 * parameters are in the context.
	 */
	public static void handleEvents(Context ctx) {
		State state = getState(ctx);
		if (PAGING_COMPONENT.equals(ctx.getElement("_C"))) {
			String direction = (String) ctx.getElement("_P_nxtp");
			String paragraph = (String) ctx.getElement("_P_nxtct_p");
			String control = (String) ctx.getElement("_P_nxtct");
			// With no paragraph named, the start comes from what the previous request's writing
			// recorded. It must be read here, before the reset below clears it.
			if (paragraph == null || paragraph.length() == 0) {
				paragraph = state.nextParagraph;
				control = Integer.toString(state.nextControl);
			}
			if ("1".equals(direction) && paragraph != null) {
				// The start being left is pushed so that "0" can return to it. The first page is
				// pushed as {null, 0}.
				state.history.add(new Object[] { state.currentParagraph, new Integer(state.currentControl) });
				state.currentParagraph = paragraph;
				state.currentControl = Integer.parseInt(control);
			} else if ("0".equals(direction)) {
				// Going back from the first page, or with no recorded history, stays on the first
				// page.
				if (state.history.isEmpty()) {
					state.currentParagraph = null;
					state.currentControl = 0;
				} else {
					Object[] start = (Object[]) state.history.remove(state.history.size() - 1);
					state.currentParagraph = (String) start[0];
					state.currentControl = ((Integer) start[1]).intValue();
				}
			}
		}
		// These flags describe only the page being written. They are cleared on every request,
		// with or without an event, so each write starts with nothing shown.
		state.notPrintFirst = true;
		state.reached = false;
		state.full = false;
		state.nextParagraph = null;
		state.nextControl = 0;
	}

	/**
	 * Tells whether the writing has reached the start of the page, which it does at the paragraph
	 * the page starts in
	 */
	private static boolean reached(State state, String pId) {
		// Once reached, this stays true, so every paragraph after the start one counts as reached.
		// With no start paragraph (first page), the first paragraph asked about reaches it.
		if (!state.reached && (state.currentParagraph == null || state.currentParagraph.equals(pId))) {
			state.reached = true;
		}
		return state.reached;
	}

	/**
	 * Tells whether the paragraph has controls on the page being written
	 */
	public static boolean isCurrentParagraph(Context ctx, String pId) {
		State state = getState(ctx);
		return reached(state, pId) && !state.full;
	}

	/**
	 * Tells whether the paragraph gets the link to the previous page: the one the page starts in,
	 * when the page is not the first
	 */
	public static boolean putPreviousLink(Context ctx, String pId) {
		State state = getState(ctx);
		return state.currentParagraph != null && state.currentParagraph.equals(pId);
	}

	/**
	 * Tells whether control i of the paragraph is shown: any control of a paragraph not paginated;
	 * of a paginated one, a control from the start of the page on while the lines written
	 * (numLines) are fewer than rowsPerPage, or the first control of the page
	 */
	public static boolean controlToShow(Context ctx, String pId, boolean paginate, int i, int numLines,
			int rowsPerPage) {
		if (!paginate) {
			return true;
		}
		State state = getState(ctx);
		if (!reached(state, pId) || state.full) {
			return false;
		}
		// In the start paragraph, the controls before the start control were shown on earlier
		// pages.
		if (state.currentParagraph != null && state.currentParagraph.equals(pId) && i < state.currentControl) {
			return false;
		}
		// The first control of a page is shown even when it exceeds the lines. Without this, a
		// control taller than a page would never advance the paging.
		if (state.notPrintFirst || numLines < rowsPerPage) {
			return true;
		}
		// Full stays set, so every later control and paragraph is hidden until the next request.
		state.full = true;
		return false;
	}

	/**
	 * Sets whether no control has been printed yet on the page
	 */
	public static void setNotPrintFirstControlPagPar(Context ctx, boolean notPrintFirst) {
		getState(ctx).notPrintFirst = notPrintFirst;
	}

	/**
	 * Called once the paragraph is written, with the last control shown (-1 for none) and whether
	 * it was the paragraph's last one: when the page became full before the paragraph's end, the
	 * next page starts at the control after the last shown.
	 */
	public static void setNextParAndControl(Context ctx, String pId, boolean finalTag, int lastShown) {
		State state = getState(ctx);
		// Only the first paragraph that overflows before its end records the next start. A later
		// call never moves it.
		if (state.full && !finalTag && state.nextParagraph == null) {
			int next = lastShown + 1;
			// The next start never falls before this page's start. For example, with lastShown -1
			// and currentControl 3, next is 3, not 0.
			if (pId.equals(state.currentParagraph) && next < state.currentControl) {
				next = state.currentControl;
			}
			state.nextParagraph = pId;
			state.nextControl = next;
		}
	}

	/**
	 * Tells whether the paragraph gets the link to the next page: the one the next page starts in,
	 * when its controls were not all shown
	 */
	public static boolean putNextLink(Context ctx, String pId, boolean finalTag) {
		// Only the unfinished paragraph that holds the next start gets the link.
		return !finalTag && pId.equals(getState(ctx).nextParagraph);
	}

	/**
	 * Gets the paragraph the page starts in ("" for the first page)
	 */
	public static String getCurrentParagraph(Context ctx) {
		String paragraph = getState(ctx).currentParagraph;
		return paragraph == null ? "" : paragraph;
	}

	/**
	 * Gets the control the page starts at in its paragraph
	 */
	public static int getCurrentControl(Context ctx) {
		return getState(ctx).currentControl;
	}

	/**
	 * Gets the paragraph the next page starts in ("" when there is no next page)
	 */
	public static String getNextParagraph(Context ctx) {
		String paragraph = getState(ctx).nextParagraph;
		return paragraph == null ? "" : paragraph;
	}

	/**
	 * Gets the control the next page starts at in its paragraph
	 */
	public static int getNextControl(Context ctx) {
		return getState(ctx).nextControl;
	}
}
