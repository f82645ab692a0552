package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.assertTrue;
import static org.vallerio.tidmobile.server.lc.dynpres.DynPresServletTest.DESKTOP;
import static org.vallerio.tidmobile.server.lc.dynpres.DynPresServletTest.IMODE;
import static org.vallerio.tidmobile.server.lc.dynpres.DynPresServletTest.WML;
import static org.vallerio.tidmobile.server.lc.dynpres.DynPresServletTest.XHTML;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.vallerio.tidmobile.context.Context;

/**
 * The form controls of job 7 written for each markup, their display styles read from the page
 */
public class FormsTest {

	static String write(String agent, String fields) throws Exception {
		return write(agent, fields, new Context());
	}

	static String write(String agent, String fields, Context ctx) throws Exception {
		return Pages.write(agent, "<document id=\"f\"><head><title>F</title></head><body><p id=\"p\">" + fields
				+ "</p></body></document>", ctx);
	}

	static void assertHas(String page, String part) {
		assertTrue(part + " not in " + page, page.indexOf(part) != -1);
	}

	@Test
	public void job7SubmitImageDisplay() throws Exception {
		String submits = "<submit id=\"s1\" value=\"Go\" resourceid=\"logo\"/>"
				+ "<submit id=\"s2\" value=\"Go\" resourceid=\"logo\" img-display=\"both\" img-position=\"right\"/>"
				+ "<submit id=\"s3\" value=\"Go\" resourceid=\"logo\" img-display=\"none\"/>";
		String page = write(XHTML, submits);
		assertHas(page, "<input type=\"image\" src=\"/app/resources/logo/logo.jpg\" name=\"_CM_SBMT_s1\"");
		assertHas(page, "name=\"_CM_SBMT_s2\" value=\"Go\"/><img id=\"s2_img\"");
		assertHas(page, "<input type=\"submit\" name=\"_CM_SBMT_s3\"");
		assertHas(write(IMODE, submits), "name=\"_CM_SBMT_s2\" value=\"Go\"/><img");
		// Below the button, in a table
		page = write(DESKTOP, submits.replaceAll("right", "bottom"));
		assertHas(page, "name=\"_CM_SBMT_s2\" value=\"Go\"/></font></td></tr><tr><td><img");
		assertHas(page, "<input type=\"submit\" name=\"_CM_SBMT_s3\"");
	}

	@Test
	public void job7RequiredMarkOnTheRight() throws Exception {
		String required = " required=\"true\" required-mark=\"true\" required-mark-position=\"right\"";
		String page = write(DESKTOP, "<textarea id=\"t\"" + required + ">x</textarea><upload id=\"u\"" + required + "/>");
		assertHas(page, "</textarea></font><font color=");
		assertHas(page, "<input type=\"file\" name=\"u\" value=\"\"/><font color=");
	}

	@Test
	public void job7DateAndTimeFieldsDisplayedAs() throws Exception {
		String fields = "<datefield id=\"d\" bind=\"${d}\" java-date-mask=\"dd/MM/yyyy\" display-as=\"chained-menus\"/>"
				+ "<timefield id=\"t\" bind=\"${t}\" java-time-mask=\"HH:mm\" display-as=\"chained-menus\"/>";
		String[] agents = { DESKTOP, IMODE, WML, XHTML };
		for (int i = 0; i < agents.length; i++) {
			String page = write(agents[i], fields);
			assertHas(page, "_C=d&amp;_P_chftyp=date&amp;_E=_e_chf");
			assertHas(page, "_C=t&amp;_P_chftyp=time&amp;_E=_e_chf");
		}
		assertHas(write(XHTML, fields.replaceAll("chained-menus", "calendar")), "_C=d&amp;_P_chftyp=date");
		String page = write(WML, fields.replaceAll("chained-menus", "textfields"));
		assertHas(page, "<postfield name=\"_MYMW_DATE_YEA_d_VAL\" value=\"$(_MYMW_DATE_YEA_d)\"/>");
		assertHas(page, "<postfield name=\"_MYMW_TIME_MIN_t_VAL\" value=\"$(_MYMW_TIME_MIN_t)\"/>");
	}

	@Test
	public void job7CheckboxesLeaveOutTheEmptyOption() throws Exception {
		// The keys of the options as read at run time, the first one empty
		List options = new ArrayList();
		options.add(new String[] { new String(""), "None" });
		options.add(new String[] { "a", "A" });
		Context ctx = new Context();
		ctx.setElement("options", options);
		String page = write(DESKTOP, "<select id=\"c\" display-as=\"checkbox\" optionsbind=\"${options}\" keymember=\"0\""
				+ " textmember=\"1\"/>", ctx);
		assertHas(page, "<input type=\"checkbox\" name=\"c_VAL\" value=\"a\"");
		assertTrue(page.indexOf("None") == -1);
	}
}
