package org.vallerio.tidmobile.server.lc.paging;

import static org.junit.Assert.*;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.data.CollectionData;
import org.vallerio.tidmobile.data.NoSuchRecordException;

public class ControlPageTest {

	private final Context ctx = new Context();

	private void event(String component, String event) {
		ctx.setElement("_C", component);
		ctx.setElement("_E", event);
		ControlPage.handleEvents(ctx);
	}

	/** First and last row of the menu "m": 25 rows, 10 a page */
	private String rows() {
		return ControlPage.getFirstRowIndex(ctx, "m", true, 25, 10) + "-"
				+ ControlPage.getLastRowIndex(ctx, "m", true, 25, 10);
	}

	@Test
	public void pagesMoveForwardAndBackAndStopAtBothEnds() {
		assertEquals("0-9", rows());
		assertFalse(ControlPage.previousPageExists(ctx, "m", true));
		assertTrue(ControlPage.nextPageExists(ctx, "m", true, 25, 10));
		assertEquals(3, ControlPage.getTotalPages(ctx, true, 25, 10));

		event("m", "_e_npg");
		assertEquals("10-19", rows());
		event("other", "_e_npg");
		assertEquals("10-19", rows());
		event("m", "_e_npg");
		assertEquals("20-24", rows());
		assertEquals(3, ControlPage.getPageNumber(ctx, "m", true));
		assertFalse(ControlPage.nextPageExists(ctx, "m", true, 25, 10));
		event("m", "_e_npg");
		assertEquals("20-24", rows());

		event("m", "_e_ppg");
		event("m", "_e_ppg");
		assertEquals("0-9", rows());
		event("m", "_e_ppg");
		assertEquals("0-9", rows());
		assertEquals(1, ControlPage.getPageNumber(ctx, "m", true));

		ctx.setElement("_P_page", "3");
		event("m", "_e_gpg");
		assertEquals("20-24", rows());
		ctx.setElement("_P_page", "4");
		event("m", "_e_gpg");
		assertEquals("20-24", rows());
	}

	@Test
	public void unpaginatedOrShrunkRowsStayInRange() {
		assertEquals(0, ControlPage.getFirstRowIndex(ctx, "l", false, 7, 3));
		assertEquals(6, ControlPage.getLastRowIndex(ctx, "l", false, 7, 3));
		assertEquals(1, ControlPage.getTotalPages(ctx, false, 7, 3));
		event("l", "_e_npg");
		event("l", "_e_npg");
		assertEquals(6, ControlPage.getFirstRowIndex(ctx, "l", true, 7, 3));
		assertEquals(3, ControlPage.getFirstRowIndex(ctx, "l", true, 4, 3));
		assertEquals(3, ControlPage.getLastRowIndex(ctx, "l", true, 4, 3));
	}

	@Test
	public void collectionOfUnknownSizeIsReadToFindTheNextPage() {
		final int rows = 12;
		ctx.setElement("data", new CollectionData() {
			public int size() {
				return Integer.MAX_VALUE - 100;
			}

			public Object get(int row) {
				if (row >= rows) {
					throw new NoSuchRecordException("row " + row);
				}
				return new String[] { "k" + row, "t" + row };
			}
		});
		// 2 static items and the 12 rows: items 0..9, then 10..13
		assertTrue(ControlPage.nextPageExists(ctx, "u", true, Integer.MAX_VALUE - 100, 2, "${data}", "0", 10));
		event("u", "_e_npg");
		assertFalse(ControlPage.nextPageExists(ctx, "u", true, Integer.MAX_VALUE - 100, 2, "${data}", "0", 10));
	}
}
