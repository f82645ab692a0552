/*
 * Starts DynPresServlet in an embedded Jetty server with sessions, serving the sample application
 * under src/main/webapp, and drives it with a small browser that sends a chosen user agent and
 * language and keeps the session cookie. Four agents stand for a desktop browser, an i-mode phone,
 * a WML phone and an XHTML-MP phone, and the servlet picks the markup and content type from the
 * agent. Tests search the pages for expected fragments and parse WML and XHTML-MP output to make
 * sure it is well formed; the last test inspects the document cache.
 */
package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.MultipartConfigElement;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.DeviceManager;
import org.vallerio.tidmobile.tags.DocumentCache;
import org.vallerio.tidmobile.tags.DocumentTag;

/**
 * The start servlet serving the sample application of src/main/webapp to the sample devices, one
 * test per job of the framework. Job 12 (validation types) renders nothing and is tried by
 * ValidationTypesTest.
 */
public class DynPresServletTest {

	/**
	 * Agent strings expected to match, in order, a desktop browser, an i-mode phone, a WML phone
	 * and an XHTML-MP phone in the shipped device file.
	 */
	static final String DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64)";
	static final String IMODE = "DoCoMo/1.0/N503i/c10";
	static final String WML = "Nokia6310i/1.0 (04.71) Profile/MIDP-1.0 Configuration/CLDC-1.0";
	static final String XHTML = "SonyEricssonK750i/R1AA Browser/SEMC-Browser/4.2 Profile/MIDP-2.0";

	static Server server;
	static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		// Sessions are needed because several tests keep state, such as the page of a menu, across
		// requests of one Browser.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		// The resource base is the real web application, so the sample pages, sheets and resources
		// are the shipped ones.
		context.setResourceBase(new File("src/main/webapp").getAbsolutePath());
		ServletHolder start = new ServletHolder(new DynPresServlet());
		// Lets the container parse multipart/form-data posts, the encoding the desktop form
		// declares.
		start.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(start, "/tm");
		server.setHandler(context);
		server.start();
		// The base ends at the servlet path, so queries starting with ? or empty ones are appended
		// directly.
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/tm";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * A user agent keeping its session
	 */
	static class Browser {
		String agent;
		/**
		 * Sent as Accept-Language; a test replaces it to ask for Spanish.
		 */
		String language = "en";
		/**
		 * The name=value part of the last Set-Cookie, sent back on every later request so the
		 * server sees one session.
		 */
		String cookie;
		/**
		 * Content type of the last response, read by tests after a call.
		 */
		String contentType;

		Browser(String agent) {
			this.agent = agent;
		}

		String get(String query) throws Exception {
			return send(query, null);
		}

		/**
		 * Sends a GET, or a urlencoded POST when form is given; fails unless the status is 200 and
		 * returns the body decoded as ISO-8859-1, so each byte maps to one character.
		 */
		String send(String query, String form) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base + query).openConnection();
			c.setRequestProperty("User-Agent", agent);
			c.setRequestProperty("Accept-Language", language);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = c.getOutputStream();
				out.write(form.getBytes("ISO-8859-1"));
				out.close();
			}
			assertEquals(200, c.getResponseCode());
			String setCookie = c.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Keeps the text before the first semicolon, dropping cookie attributes such as
				// Path.
				cookie = setCookie.split(";")[0];
			}
			contentType = c.getContentType();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reads in 4 KB blocks until read returns -1 at end of stream.
			for (int n; (n = in.read(b)) != -1;) {
				body.write(b, 0, n);
			}
			in.close();
			return body.toString("ISO-8859-1");
		}
	}

	@Test
	public void job1PageInTheMarkupOfEachDevice() throws Exception {
		Browser desktop = new Browser(DESKTOP);
		// An empty query is expected to give the sample main page, as the title shows.
		String page = desktop.get("");
		assertTrue(desktop.contentType.startsWith("text/html"));
		assertTrue(page.indexOf("<title>Sample portal</title>") != -1);
		assertTrue(page.indexOf("name=\"description\"") != -1);
		assertTrue(page.indexOf("src=\"/app/sample.js\"") != -1);

		Browser imode = new Browser(IMODE);
		page = imode.get("?_OP=sample&_PRES=main");
		assertTrue(imode.contentType.startsWith("text/html"));
		// i-mode output starts at the html element, with no XML prolog or doctype before it.
		assertTrue(page.startsWith("<html>"));
		assertTrue(page.indexOf("<title>Sample portal</title>") != -1);

		Browser wml = new Browser(WML);
		page = wml.get("");
		assertTrue(wml.contentType.startsWith("text/vnd.wap.wml"));
		assertTrue(page.indexOf("<wml>") != -1);
		assertTrue(page.indexOf("<card id=\"p_main\" title=\"Sample portal\">") != -1);
		// WML and XHTML-MP must be well-formed XML, so their pages are parsed too.
		parse(page);

		Browser xhtml = new Browser(XHTML);
		page = xhtml.get("?_OP=sample&_PRES=main");
		assertTrue(xhtml.contentType.startsWith("application/vnd.wap.xhtml+xml"));
		assertTrue(page.indexOf("XHTML Mobile") != -1);
		assertTrue(page.indexOf("<title>Sample portal</title>") != -1);
		parse(page);
	}

	/**
	 * Parses a WML or XHTML-MP page, failing when it is not well formed
	 */
	static void parse(String page) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Turning off external DTD loading keeps the parse from fetching the doctype's DTD;
		// well-formedness is still checked.
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.newDocumentBuilder().parse(new InputSource(new StringReader(page)));
	}

	@Test
	public void job2TextsWithStylesLiteralsAndContext() throws Exception {
		String page = new Browser(DESKTOP).get("");
		assertTrue(page.indexOf("Hello Ann") != -1);
		// The style color is rendered as a font attribute for the desktop and as inline CSS for
		// XHTML-MP.
		assertTrue(page.indexOf("color=\"#336699\"") != -1);
		assertTrue(page.indexOf("<b>Back</b>") != -1);
		assertTrue(page.indexOf("<br") != -1);
		assertTrue(page.indexOf("<hr") != -1);

		page = new Browser(XHTML).get("");
		assertTrue(page.indexOf("font-style:italic;\">Hello Ann") != -1);

		Browser spanish = new Browser(WML);
		// A header listing Spanish first selects the Spanish literals.
		spanish.language = "es-ES,es;q=0.8";
		page = spanish.get("");
		assertTrue(page.indexOf("<b>Volver</b>") != -1);
	}

	@Test
	public void job3LinksAndActions() throws Exception {
		Browser desktop = new Browser(DESKTOP);
		String page = desktop.get("");
		// Links to another presentation carry only _PRES; actions carry the component in _C and
		// the event in _E, with ampersands escaped in the markup.
		assertTrue(page.indexOf("href=\"tm?_PRES=form\"") != -1);
		assertTrue(page.indexOf("_C=ping&amp;_E=onclick") != -1);
		assertTrue(page.indexOf("_C=refresh&amp;_E=onclick") != -1);
		// Sending _C and _E raises the event, and the page shows its message.
		page = desktop.get("?_OP=sample&_PRES=main&_C=ping&_E=onclick");
		assertTrue(page.indexOf("Event onclick on ping") != -1);
		// The event is not raised again by the next request
		page = desktop.get("?_OP=sample&_PRES=main");
		assertTrue(page.indexOf("Event onclick") == -1);

		page = new Browser(WML).get("");
		// Call links become WTAI URIs for the WML phone and an sms: link for XHTML-MP.
		assertTrue(page.indexOf("wtai://wp/mc;+34900100200") != -1);
		assertTrue(page.indexOf("wtai://wp/ap;+34900100200;Sample") != -1);

		page = new Browser(XHTML).get("");
		assertTrue(page.indexOf("sms:+34600100200") != -1);
	}

	@Test
	public void job4ImagesForEachDevice() throws Exception {
		String page = new Browser(DESKTOP).get("");
		// The desktop gets the png and gif instances of the logo and a transcoder URL for a scaled
		// copy.
		assertTrue(page.indexOf("src=\"/app/resources/logo/logo.png\"") != -1);
		assertTrue(page.indexOf("src=\"/app/resources/logo/logo.gif\"") != -1);
		assertTrue(page.indexOf("transcoder?url=resources%2Flogo%2Flogo.png") != -1);

		page = new Browser(WML).get("");
		assertTrue(page.indexOf("src=\"/app/resources/logo/logo.wbmp\"") != -1);
		// The WML phone gets the wbmp instance and a transcoder URL asking for wbmp.
		assertTrue(page.indexOf("format=wbmp") != -1);

		page = new Browser(IMODE).get("");
		// The i-mode logo comes from the repository through cmscontent, with its path URL-encoded.
		assertTrue(page.indexOf("cmscontent?path=cms%3A%2Fsite%2Fpics%2Flogo%2Flogo.gif") != -1);

		page = new Browser(XHTML).get("");
		assertTrue(page.indexOf("href=\"/app/resources/logo/logo.jpg\"") != -1);
		// XHTML-MP also gets a link to the jpg instance and the intro video in an object element.
		assertTrue(page.indexOf("<object data=\"/app/resources/intro/intro.mp4\"") != -1);
	}

	@Test
	public void job5MenusPagedAndChained() throws Exception {
		Browser wml = new Browser(WML);
		String page = wml.get("");
		// The WML menu shows its first page only, p1 but not p3; the _e_npg event moves to the
		// next page, which then links back with _e_ppg.
		assertTrue(page.indexOf("drinks_VAL=p1") != -1);
		assertTrue(page.indexOf("drinks_VAL=p3") == -1);
		assertTrue(new Browser(IMODE).get("").indexOf("Blue</a> </ul>") == -1);
		assertTrue(page.indexOf("_C=drinks&amp;_E=_e_npg") != -1);
		page = wml.get("?_OP=sample&_PRES=main&_C=drinks&_E=_e_npg");
		assertTrue(page.indexOf("drinks_VAL=p3") != -1);
		assertTrue(page.indexOf("_C=drinks&amp;_E=_e_ppg") != -1);

		// Chained menu: a country, then a city of it
		assertTrue(page.indexOf("country_VAL=es") != -1);
		// onchange on the country menu of the chained menu place carries the chosen value plus _P_
		// parameters naming the next menu; the page then lists the cities of es and shows the
		// partial choice.
		page = wml.get("?_OP=sample&_PRES=main&_P_idchmen=place&_C=country&_E=onchange&country_VAL=es"
				+ "&_P_posmen_country=2&_P_idmen_country=city");
		assertTrue(page.indexOf("city_VAL=mad") != -1);
		assertTrue(page.indexOf("Place: es") != -1);
		// onfinish on the city menu completes the chain, and both values show.
		page = wml.get("?_OP=sample&_PRES=main&_P_idchmen=place&_C=city&_E=onfinish&city_VAL=mad");
		assertTrue(page.indexOf("Place: es mad") != -1);

		page = new Browser(DESKTOP).get("");
		assertTrue(page.indexOf("grid_VAL=p8") != -1);
		assertTrue(page.indexOf("row_VAL=blue") != -1);

		// The combo of a chained menu, submitted
		Browser xhtml = new Browser(XHTML);
		// The first request opens the session; the second submits the country combo with fr and
		// its submit button, and the cities of fr are expected.
		xhtml.get("");
		page = xhtml.get("?_OP=sample&_PRES=main&country_VAL=fr&_CM_SBMT_MYMW_CHAINED_MENUcountry=Ok");
		assertTrue(page.indexOf(">Lyon</option>") != -1);
	}

	@Test
	public void job6ListsAndTablesPaged() throws Exception {
		String page = new Browser(DESKTOP).get("");
		assertTrue(page.indexOf("Our drinks") != -1);
		// The table shows the 4 rows of the generic platform sheet
		assertTrue(page.indexOf("<td>Juice</td>") != -1);
		assertTrue(page.indexOf("<td>Water</td>") == -1);

		Browser wml = new Browser(WML);
		page = wml.get("");
		// 3 rows in WML (platform sheet of the markup)
		assertTrue(page.indexOf("Milk 3.50") != -1);
		assertTrue(page.indexOf("Juice 4.50") == -1);
		// The next-page event on the table brings the fourth row; the prices list pages the same
		// way.
		page = wml.get("?_OP=sample&_PRES=main&_C=prodtable&_E=_e_npg");
		assertTrue(page.indexOf("Juice 4.50") != -1);
		page = wml.get("?_OP=sample&_PRES=main&_C=prices&_E=_e_npg");
		assertTrue(page.indexOf("Milk<br/>") != -1);
	}

	@Test
	public void job7FormsPostedBackIntoTheContext() throws Exception {
		Browser desktop = new Browser(DESKTOP);
		String page = desktop.get("?_PRES=form");
		assertTrue(page.indexOf("name=\"name_VAL\"") != -1);
		// The desktop form declares multipart, but the post below is urlencoded: the date split
		// into day, month and year, the time into hour and minute, and the submit button
		// _CM_SBMT_send.
		assertTrue(page.indexOf("enctype=\"multipart/form-data\"") != -1);
		page = desktop.send("?_OP=sample&_PRES=form", "name_VAL=Bob&notes_VAL=Some+notes&color_VAL=green"
				+ "&_MYMW_DATE_DAY_birth_VAL=05&_MYMW_DATE_MON_birth_VAL=03&_MYMW_DATE_YEA_birth_VAL=1990"
				+ "&_MYMW_TIME_HOU_alarm_VAL=07&_MYMW_TIME_MIN_alarm_VAL=30&_CM_SBMT_send=Send");
		// Every posted value is expected back from the context, both in the fields and in the page
		// text.
		assertTrue(page.indexOf("value=\"Bob\"") != -1);
		assertTrue(page.indexOf("Name: Bob") != -1);
		assertTrue(page.indexOf(">Some notes</textarea>") != -1);
		assertTrue(page.indexOf("value=\"green\" selected=\"selected\"") != -1);
		assertTrue(page.indexOf("name=\"_MYMW_DATE_YEA_birth_VAL\" value=\"1990\"") != -1);
		assertTrue(page.indexOf("name=\"_MYMW_TIME_MIN_alarm_VAL\" value=\"30\"") != -1);

		// The calendar of a date field: shown, moved to another month, a day chosen
		Browser xhtml = new Browser(XHTML);
		page = xhtml.get("?_PRES=form");
		// The date field offers an _e_chf link to edit it through another display.
		assertTrue(page.indexOf("_E=_e_chf") != -1);
		// Asking for the calendar display, with the context binding and the date mask, opens the
		// chained-field flow, whose page links to the calendar presentation with a month.
		page = xhtml.get("?_OP=sample&_PRES=form&_C=day&_E=_e_chf&_P_chftyp=date&_P_chfdsp=calendar"
				+ "&_P_chfbnd=MYMW_day&_P_chfmsk=dd%2FMM%2Fyyyy");
		assertTrue(page.indexOf("_PRES=calendar&amp;_P_calmon=") != -1);
		// _e_cnv with month 1 and year 2027 moves the calendar to January 2027.
		page = xhtml.get("?_OP=_MYMW_ChainedFields&_PRES=calendar&_C=calendar&_E=_e_cnv&_P_calmon=1&_P_calyea=2027");
		assertTrue(page.indexOf("January,2027") != -1);
		// onfinish with a day returns to the form and formats the date by the mask dd/MM/yyyy, so
		// day 14, month 1, year 2027 gives 14/01/2027.
		page = xhtml.get("?_OP=_MYMW_ChainedFields&_PRES=calendar&_C=calendar&_E=onfinish"
				+ "&_MYMW_DATE_DAY_calendar_VAL=14&_MYMW_DATE_MON_calendar_VAL=1&_MYMW_DATE_YEA_calendar_VAL=2027");
		assertTrue(page.indexOf("<title>Forms</title>") != -1);
		assertTrue(page.indexOf("name=\"day_VAL\" value=\"14/01/2027\"") != -1);

		page = new Browser(WML).get("?_PRES=form");
		// WML posts fields through postfield elements reading WML variables and names the
		// submitting component with setvar.
		assertTrue(page.indexOf("<postfield name=\"name_VAL\" value=\"$(name)\"/>") != -1);
		assertTrue(page.indexOf("<setvar name=\"_C\" value=\"send\"/>") != -1);
	}

	@Test
	public void job8PanelsAndParagraphPages() throws Exception {
		String page = new Browser(DESKTOP).get("?_PRES=panels");
		assertTrue(page.indexOf("First panel") != -1);
		assertTrue(page.indexOf("Second panel") != -1);

		Browser wml = new Browser(WML);
		// On the WML phone each panel becomes its own card and the paragraphs are paged: the first
		// page shows One but not Six.
		page = wml.get("?_PRES=panels");
		assertTrue(page.indexOf("<card id=\"p_first\"") != -1);
		assertTrue(page.indexOf("One: the first") != -1);
		assertTrue(page.indexOf("Six: the sixth") == -1);
		// The link to the next page of the paragraphs
		Matcher next = Pattern.compile("href=\"/app/tm(\\?[^\"]*_C=_smt_npr[^\"]*_P_nxtp=1[^\"]*)\"").matcher(page);
		assertTrue(next.find());
		page = wml.get(next.group(1).replaceAll("&amp;", "&"));
		assertTrue(page.indexOf("One: the first") == -1);
		assertTrue(page.indexOf("Four: the fourth") != -1);
		// The second page drops One, shows Four and links back with _P_nxtp=0, so pages count from
		// zero.
		assertTrue(page.indexOf("_P_nxtp=0") != -1);
	}

	@Test
	public void job9ContentOfTheRepository() throws Exception {
		String page = new Browser(XHTML).get("");
		// The XHTML-MP main page shows a repository text, a news menu item and the logo served
		// from the repository through cmscontent.
		assertTrue(page.indexOf("Welcome to the mobile portal") != -1);
		assertTrue(page.indexOf("site_VAL=news") != -1);
		assertTrue(page.indexOf(">News</a>") != -1);
		assertTrue(page.indexOf("cmscontent?path=cms%3A%2Fsite%2Fpics%2Flogo%2Flogo.png") != -1);
	}

	@Test
	public void job10StyleSheetsOfMarkupAndFamily() throws Exception {
		// label.title: family sheet for the desktop browser, markup sheets for the others
		String page = new Browser(DESKTOP).get("");
		// The desktop title color comes from the family sheet, along with a page background color.
		assertTrue(page.indexOf("color=\"#000099\" >Sample portal") != -1);
		assertTrue(page.indexOf("bgcolor=\"#ffffee\"") != -1);
		page = new Browser(XHTML).get("");
		// XHTML-MP gets the markup sheet's inline CSS, including a relative width.
		assertTrue(page.indexOf("color:#006600;font-weight:bold") != -1);
		assertTrue(page.indexOf("width: 80.0%") != -1);
		page = new Browser(IMODE).get("");
		assertTrue(page.indexOf("color=\"#ff6600\"") != -1);
		// The i-mode sheet gives its own title color and no page background.
		assertTrue(page.indexOf("bgcolor=\"#ffffee\"") == -1);
	}

	@Test
	public void job11DocumentBuiltOnceAndReused() throws Exception {
		Browser wml = new Browser(WML);
		// Rendering the panels page for the WML phone fills the document cache.
		wml.get("?_OP=sample&_PRES=panels");
		// The cache is looked up with a context holding the operation, family, presentation and
		// device of the WML phone.
		Context ctx = new Context();
		ctx.setElement("_MYMW_TMP_OP", "sample");
		ctx.setElement("_MYMW_TMP_FAM", "nokia_6310i");
		ctx.setElement("_MYMW_TMP_PRES", "panels");
		ctx.setElement("_MYMW_DEVICE", DeviceManager.getInstance().getDeviceById("nokia_6310i"));
		DocumentTag doc = DocumentCache.getInstance().get(ctx);
		assertNotNull(doc);
		assertEquals("panels", doc.getPresentationName());
		new Browser(WML).get("?_OP=sample&_PRES=panels");
		// A new browser, and so a new session, is expected to reuse the same cached document
		// rather than build another.
		assertSame(doc, DocumentCache.getInstance().get(ctx));
	}
}
