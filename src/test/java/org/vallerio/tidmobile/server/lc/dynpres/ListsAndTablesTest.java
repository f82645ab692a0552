package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;

/**
 * Lists and tables, static and bound to a context collection, paged, written for each device.
 */
public class ListsAndTablesTest {

	static final String[] AGENTS = {DynPresServletTest.DESKTOP, DynPresServletTest.IMODE, DynPresServletTest.WML,
			DynPresServletTest.XHTML};

	/**
	 * Writes a page holding the tags for the device, with a collection of 3 rows of style, name and
	 * price bound as ${rows}
	 */
	static String page(String agent, String tags) throws Exception {
		Context ctx = new Context();
		ctx.setElement("rows", Arrays.asList(new String[][] {{"cheap", "Tea", "1.20"}, {"dear", "Milk", "3.50"},
				{"cheap", "Juice", "2.00"}}));
		return Pages.write(agent, "<document id=\"t\"><body><p id=\"p\">" + tags + "</p></body></document>", ctx);
	}

	@Test
	public void job6ListPagingHeaderOnTop() throws Exception {
		for (int i = 0; i < AGENTS.length; i++) {
			String page = page(AGENTS[i], "<list id=\"l\" optionsbind=\"${rows}\" textmember=\"1\" paginate=\"true\""
					+ " max-rows=\"2\" pagination-type=\"pagingheader\" page-position=\"top\"/>");
			assertTrue(AGENTS[i], page.indexOf("<b>1</b>") != -1);
			assertTrue(AGENTS[i], page.indexOf("<b>1</b>") < page.indexOf("Tea"));
			assertTrue(AGENTS[i], page.indexOf(">Next</a>") == -1);
		}
	}

	@Test
	public void job6OrderedListWithLetters() throws Exception {
		String tags = "<list id=\"o\" ordered-list=\"true\" list-style-type=\"upper-alpha\"><item>Tea</item></list>";
		assertTrue(page(DynPresServletTest.IMODE, tags).indexOf("<ol type=\"A\"><li>Tea</li></ol>") != -1);
		assertTrue(page(DynPresServletTest.DESKTOP, tags).indexOf("<ol type=\"A\"><li>Tea</li></ol>") != -1);
	}

	@Test
	public void job6TablePagingHeaderOnTop() throws Exception {
		for (int i = 0; i < AGENTS.length; i++) {
			String page = page(AGENTS[i], "<table id=\"t\" optionsbind=\"${rows}\" paginate=\"true\" max-rows=\"2\""
					+ " page-position=\"top\"/>");
			assertTrue(AGENTS[i], page.indexOf("<b>1</b>") != -1);
			assertTrue(AGENTS[i], page.indexOf("<b>1</b>") < page.indexOf("Tea"));
		}
	}

	@Test
	public void job6TableBoundWithStyleData() throws Exception {
		// The first column of each record is the row style, not a cell
		String page = page(DynPresServletTest.DESKTOP, "<table id=\"s\" optionsbind=\"${rows}\" bind-format=\"styledata\"/>");
		assertTrue(page.indexOf("<tr><td>Tea</td><td>1.20</td></tr>") != -1);
		assertTrue(page.indexOf("cheap") == -1);
	}
}
