package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.DeviceManager;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.lc.paging.ControlPage;
import org.vallerio.tidmobile.server.util.ContextUtil;
import org.vallerio.tidmobile.tags.ChainedMenuTag;
import org.vallerio.tidmobile.tags.MenuTag;

/**
 * Menus with static and bound items, paged, in the layouts and forms of the writers, and chained
 * menus.
 */
public class MenusTest {

	static final String LINKS = "<link id=\"s1\">One</link><link id=\"s2\">Two</link><link id=\"s3\">Three</link>"
			+ "<link id=\"s4\">Four</link><link id=\"s5\">Five</link>";

	static String write(String agent, String menus, Context ctx) throws Exception {
		return Pages.write(agent, "<document id=\"t\"><head><title>T</title></head><body><p id=\"p\">" + menus
				+ "</p></body></document>", ctx);
	}

	/** Raises the next page event on the menu m, as its Next link does */
	static Context nextPage(Context ctx) {
		ctx.setElement("_C", "m");
		ctx.setElement("_E", ControlPage.EVENT_NEXT_PAGE);
		ControlPage.handleEvents(ctx);
		return ctx;
	}

	@Test
	public void job5MenusBoundAndPaged() throws Exception {
		// A header link, then 5 static items and 2 bound ones, 3 a page
		String menu = "<menu id=\"m\" hasheader=\"true\" optionsbind=\"${products}\" paginate=\"true\" max-rows=\"3\">"
				+ "<link id=\"h\">Head</link>" + LINKS + "</menu>";
		Context ctx = new Context();
		ctx.setElement("products", Arrays.asList(new Object[] { new String[] { "d1", "Dyn1" }, new String[] { "d2", "Dyn2" } }));
		String page = write(DynPresServletTest.WML, menu, ctx);
		assertTrue(page.indexOf(">Three</a>") != -1);
		page = write(DynPresServletTest.WML, menu, nextPage(ctx));
		assertTrue(page.indexOf(">Three</a>") == -1);
		assertTrue(page.indexOf(">Dyn1</a>") != -1);

		// Bound to an object that is no collection: only the static items
		ctx = new Context();
		ctx.setElement("thing", "x");
		page = write(DynPresServletTest.DESKTOP, "<menu id=\"m\" optionsbind=\"${thing}\">" + LINKS + "</menu>", ctx);
		assertTrue(page.indexOf(">Five</a>") != -1);

		// The paging header on top, and cells that wrap
		page = write(DynPresServletTest.DESKTOP, "<menu id=\"m\" paginate=\"true\" max-rows=\"2\" pagination-type=\"pagingheader\""
				+ " page-position=\"top\" white-space=\"wrap\">" + LINKS + "</menu>", new Context());
		assertTrue(page.indexOf("_E=_e_gpg") != -1 && page.indexOf("_E=_e_gpg") < page.indexOf(">One</a>"));
		assertTrue(page.indexOf("<td  nowrap") == -1);
	}

	@Test
	public void job5MenusInLayouts() throws Exception {
		// A grid of 2 columns and 1 row a page over the 3 items of a repository directory
		String grid = "<menu id=\"m\" optionsbind=\"cms:/site/menu\" layout=\"grid\" cols=\"2\" paginate=\"true\" max-rows=\"1\"/>";
		Context ctx = new Context();
		String page = write(DynPresServletTest.DESKTOP, grid, ctx);
		assertTrue(page.indexOf("days</font></i></td><td") != -1);
		assertTrue(page.indexOf(">News</a>") != -1);
		page = write(DynPresServletTest.DESKTOP, grid, nextPage(ctx));
		assertTrue(page.indexOf("Our logo</a></td></tr></table>") != -1);

		page = write(DynPresServletTest.DESKTOP, "<menu id=\"m\" layout=\"horizontal\">" + LINKS + "</menu>", new Context());
		assertTrue(page.indexOf("One</a></td><td") != -1);

		// The XHTML phone, laying out with tables
		Properties props = new Properties();
		props.setProperty("tables.fallBack", "sonyericsson_k750i");
		props.setProperty("tables.capability.rendersTablesForLayout", "true");
		final Device tables = new Device(DeviceManager.getInstance(), "tables", props);
		ctx = new Context() {
			public void setElement(String name, Object value) {
				super.setElement(name, ContextUtil.USER_DEVICE.equals(name) ? tables : value);
			}
		};
		page = write(DynPresServletTest.XHTML, "<menu id=\"m\" layout=\"grid\" cols=\"3\">" + LINKS + "</menu>", ctx);
		assertTrue(page.indexOf("Five</a></td></tr></table>") != -1);
	}

	@Test
	public void job5MenusDisplayedAs() throws Exception {
		String page = write(DynPresServletTest.DESKTOP, "<menu id=\"m\" display-as=\"clickable-image\" resourceid=\"logo\">"
				+ "<link id=\"a\">Today's</link></menu><menu id=\"c\" display-as=\"combo\"><link id=\"b\">B</link></menu>"
				+ "<menu id=\"n\" display-as=\"combo-button\"><link id=\"b\">B</link></menu>", new Context());
		assertTrue(page.indexOf("<map name=\"map_m\">") != -1);
		// The toggle script holds the combo and the image in quoted strings
		assertTrue(page.indexOf("<option value=\"a\">Today\\'s</option>") != -1);
		assertTrue(page.indexOf("alt=\"Today\\'s\"") != -1);
		assertTrue(page.indexOf("<select name=\"c_VAL\"") != -1);
		assertTrue(page.indexOf("_CM_SBMT_MYMW_MENU_n") != -1);
	}

	@Test
	public void job5ChainedMenus() throws Exception {
		// A bound value that is empty (made at run time) leaves the chained menu on its first menu
		Context ctx = new Context();
		ctx.setElement("country", new String(""));
		String page = write(DynPresServletTest.WML, "<chainedmenu id=\"place\">"
				+ "<menu id=\"country\" bind=\"${country}\" optionsbind=\"${countries}\" keymember=\"id\" textmember=\"name\"/>"
				+ "<menu id=\"city\" bind=\"${city}\" optionsbind=\"${cities}\" keymember=\"id\" textmember=\"name\"/>"
				+ "</chainedmenu>", ctx);
		assertTrue(page.indexOf("country_VAL=es") != -1);

		// The map of the menus holds all of them, numbered from 1
		ChainedMenuTag chained = new ChainedMenuTag("c");
		chained.addDescendantTag(new MenuTag("a"));
		chained.incNumMenus();
		chained.addDescendantTag(new MenuTag("b"));
		assertEquals(2, ChainedMenuTag.getMenusFromContext(null, chained).size());
	}
}
