package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.*;
import static org.vallerio.tidmobile.server.lc.dynpres.DynPresServletTest.*;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;

/**
 * Texts, links and actions whose styles come from the presentation, written for each markup
 */
public class TextsAndLinksTest {

	static String write(String agent, String body) throws Exception {
		return Pages.write(agent, "<document id=\"t\"><head><title>T</title></head><body>" + body
				+ "</body></document>", new Context());
	}

	@Test
	public void job2TextStylesReadFromThePresentation() throws Exception {
		String body = "<p id=\"a\"><hr id=\"h\" display-as=\"image\" resourceid=\"logo\"/>"
				+ "<label id=\"l\" font-style=\"h1\">Head</label></p>"
				+ "<p id=\"row\" layout=\"horizontal\"><label>A1</label><label>B1</label></p>"
				+ "<p id=\"grid\" layout=\"grid\" cols=\"2\" white-space=\"wrap\"><label>A2</label><label>B2</label>"
				+ "<label>C2</label></p>"
				+ "<p id=\"t\"><table id=\"tb\"><tr><td white-space=\"nowrap\">x</td></tr></table></p>";
		String page = write(DESKTOP, body);
		assertTrue(page.indexOf("<h1>Head</h1>") != -1);
		assertTrue(page.indexOf(">A1</td><td nowrap width=\"1%\">B1") != -1);
		assertTrue(page.indexOf("<tr><td width=\"1%\">A2</td><td width=\"1%\">B2</td></tr><tr><td width=\"1%\">C2") != -1);
		assertTrue(page.indexOf("<td nowrap>x</td>") != -1);
		assertTrue(write(IMODE, body).indexOf("alt=\"_mymw_hr_img\" src=\"/app/resources/logo/logo.gif\"") != -1);
		assertTrue(write(WML, body).indexOf("alt=\"_mymw_hr_img\" src=\"/app/resources/logo/logo.wbmp\"") != -1);
		assertTrue(write(XHTML, body).indexOf("alt=\"_mymw_hr_img\" src=\"/app/resources/logo/logo.jpg\"") != -1);
	}

	@Test
	public void job3LinksAndActionsStyledInThePresentation() throws Exception {
		String body = "<p id=\"a\"><link id=\"song\" type=\"audio/mpeg\" href=\"jingle\">Song</link>"
				+ "<link id=\"pic\" href=\"x\" resourceid=\"logo\">Pic</link>"
				+ "<action id=\"go\" value=\"Go\" display-as=\"button\"/>"
				+ "<action id=\"img\" value=\"Img\" display-as=\"link\" resourceid=\"logo\" img-position=\"left\"/>"
				+ "<telephonecaller id=\"c\" number=\"123\">Call</telephonecaller></p>";
		String page = write(DESKTOP, body);
		// A full MIME type gives the link to the media; an image and a label without position
		assertTrue(page.indexOf("<a id=\"lsong\" href=\"/app/resources/jingle/jingle.mid\"") != -1);
		assertTrue(page.indexOf("alt=\"pic\" src=\"/app/resources/logo/logo.png\"/><a id=\"lpic\"") != -1);
		page = write(WML, body);
		assertTrue(page.indexOf("<do type=\"options\" label=\"Go\"") != -1);
		assertTrue(page.indexOf("<a href=\"x\" title=\"Pic\">") != -1);
		assertTrue(write(IMODE, body).indexOf("alt=\"img\" src=\"/app/resources/logo/logo.gif\"/><a id=\"limg\"") != -1);
		page = write(XHTML, body);
		assertTrue(page.indexOf("<a id=\"limg\"") != -1);
		assertTrue(page.indexOf("<a href=\"wtai://wp/mc;123\">Call</a>") != -1);
	}
}
