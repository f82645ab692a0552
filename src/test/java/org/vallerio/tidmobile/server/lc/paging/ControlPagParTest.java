package org.vallerio.tidmobile.server.lc.paging;

import static org.junit.Assert.*;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;

public class ControlPagParTest {

	private final Context ctx = new Context();

	/**
	 * Writes as the paragraph writers do two paginated paragraphs, p1 with 3 controls and p2 with
	 * 2, one line each, 2 lines a page: "T" is a title, "<" a previous link, ">" a next link
	 */
	private String write() {
		StringBuffer out = new StringBuffer();
		ControlPagPar.setNotPrintFirstControlPagPar(ctx, true);
		String[] paragraphs = { "p1", "p2" };
		int[] sizes = { 3, 2 };
		int lines = 0;
		for (int p = 0; p < paragraphs.length; p++) {
			String id = paragraphs[p];
			if (ControlPagPar.isCurrentParagraph(ctx, id)) {
				out.append("T");
			}
			if (ControlPagPar.putPreviousLink(ctx, id)) {
				out.append("<");
			}
			int last = -1;
			boolean finalTag = false;
			for (int i = 0; i < sizes[p]; i++) {
				if (ControlPagPar.controlToShow(ctx, id, true, i, lines, 2)) {
					ControlPagPar.setNotPrintFirstControlPagPar(ctx, false);
					out.append(id).append(i).append(' ');
					lines++;
					last = i;
					finalTag = i == sizes[p] - 1;
				}
			}
			ControlPagPar.setNextParAndControl(ctx, id, finalTag, last);
			if (ControlPagPar.putNextLink(ctx, id, finalTag)) {
				out.append(">");
			}
		}
		return out.toString();
	}

	private String move(String nxtp) {
		ctx.setElement("_C", "_smt_npr");
		ctx.setElement("_P_nxtp", nxtp);
		ControlPagPar.handleEvents(ctx);
		return write();
	}

	@Test
	public void paragraphPagesMoveForwardAndBackAndStopAtBothEnds() {
		ControlPagPar.handleEvents(ctx);
		assertEquals("Tp10 p11 >", write());
		assertEquals("p1", ControlPagPar.getNextParagraph(ctx));
		assertEquals(2, ControlPagPar.getNextControl(ctx));
		assertEquals("T<p12 Tp20 >", move("1"));
		assertEquals("p1", ControlPagPar.getCurrentParagraph(ctx));
		assertEquals("T<p21 ", move("1"));
		assertEquals("", ControlPagPar.getNextParagraph(ctx));
		assertEquals("T<p21 ", move("1"));
		assertEquals("T<p12 Tp20 >", move("0"));
		assertEquals("Tp10 p11 >", move("0"));
		assertEquals("Tp10 p11 >", move("0"));
		assertEquals("", ControlPagPar.getCurrentParagraph(ctx));
	}

	@Test
	public void nextPageComesFromTheLinkParametersAndOtherRequestsKeepThePage() {
		ControlPagPar.handleEvents(ctx);
		write();
		ctx.setElement("_P_nxtct_p", "p2");
		ctx.setElement("_P_nxtct", "1");
		assertEquals("T<p21 ", move("1"));
		ctx.setElement("_C", "menu1");
		ControlPagPar.handleEvents(ctx);
		assertEquals("T<p21 ", write());
	}
}
