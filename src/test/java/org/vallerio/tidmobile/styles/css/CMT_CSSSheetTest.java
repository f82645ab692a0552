/*
 * Tests how CSS sheets are found from Configuration settings, merged and queried. Each test writes
 * sheet files into a temporary folder and builds a Configuration from in-memory settings text. It
 * then builds a CMT_CSSSheet or CMT_PlatformCSSSheet over the folder root and checks three things:
 * which value wins across sheets and tag names, the error raised when a required setting is
 * missing, and how escaped values come back.
 */
package org.vallerio.tidmobile.styles.css;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vallerio.tidmobile.cfg.Configuration;

public class CMT_CSSSheetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a Configuration from settings text written as key=value lines, encoded as ISO-8859-1
	 * bytes and read as a stream.
	 */
	static Configuration cfg(String settings) throws Exception {
		return new Configuration(new ByteArrayInputStream(settings.getBytes("ISO-8859-1")));
	}

	void write(String path, String css) throws Exception {
		File f = new File(tmp.getRoot(), path);
		// The paths hold subdirectories such as css/generic that a fresh temporary folder lacks,
		// so the FileWriter below needs them made first.
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(css);
		w.close();
	}

	/**
	 * Sheets are looked for under css/<name>/app.css and platform sheets under platform/;
	 * getPrecedence hands back the "tag" value as given.
	 */
	static final String SETTINGS = "StylesManager/Application_Directory=css\n"
			+ "StylesManager/Generic_Directory=generic\n"
			+ "StylesManager/Default_Application_Css=app.css\n"
			+ "StylesManager/Styles_Precedence=tag\n"
			+ "StylesManager/Platform_Directory=platform\n";

	@Test
	public void laterSheetsWinAndRulesAreQueriedInOrder() throws Exception {
		write("css/generic/app.css", "p { color: red; text-align: left } title { color: black }");
		write("css/wml_1/app.css", "p { color: green }");
		write("css/nokia/app.css", "p { color: blue }");
		// The fourth argument matches the wml_1 directory and the third the nokia directory, so
		// three sheets take part: generic, wml_1 and nokia.
		CMT_CSSSheet sheet = new CMT_CSSSheet(tmp.getRoot().getPath(), cfg(SETTINGS), "nokia", "wml_1", null);

		assertEquals("tag", sheet.getPrecedence());
		// All three sheets set color and the nokia value wins, while text-align, set only in the
		// generic sheet, is still found.
		assertEquals("blue", sheet.getProperty(new String[] {"p"}, "color"));
		assertEquals("left", sheet.getProperty(new String[] {"p"}, "text-align"));
		// With several tag names the first one holding the property wins: title gives color black,
		// and text-align falls through to p.
		assertEquals("black", sheet.getProperty(new String[] {"title", "p"}, "color"));
		assertEquals("left", sheet.getProperty(new String[] {"title", "p"}, "text-align"));
		// An unknown tag gives null, not an exception.
		assertNull(sheet.getProperty(new String[] {"none"}, "color"));

		// getProperties merges over the same tag order and gives the same values as the single
		// lookups above.
		HashMap props = sheet.getProperties(new String[] {"title", "p"});
		assertEquals("black", props.get("color"));
		assertEquals("left", props.get("text-align"));
	}

	@Test
	public void missingSettingRaisesCSSException() throws Exception {
		try {
			// Application_Directory is absent, so construction must fail with a CMT_CSSException
			// whose message names that key.
			new CMT_CSSSheet(tmp.getRoot().getPath(), cfg("StylesManager/Default_Application_Css=app.css\n"), "f", "wml_1", null);
			fail();
		} catch (CMT_CSSException e) {
			assertTrue(e.getMessage().indexOf("StylesManager/Application_Directory") >= 0);
		}
	}

	@Test
	public void platformSheetReadsGenericThenTechnology() throws Exception {
		write("platform/generic.css", "hr { color: red; width: 50% }");
		write("platform/xhtml_mp.css", "hr { color: blue }");
		// The generic platform sheet is read first, then the one named after the technology, so
		// blue overrides red while width survives.
		CMT_PlatformCSSSheet sheet = new CMT_PlatformCSSSheet(tmp.getRoot().getPath(), cfg(SETTINGS), "xhtml_mp");

		assertEquals("blue", sheet.getProperty(new String[] {"hr"}, "color"));
		// Only presence is checked; the exact form of the percentage is not pinned.
		assertNotNull(sheet.getProperty(new String[] {"hr"}, "width"));
	}

	@Test
	public void valueEscapesAndAtRuleDeclarations() throws Exception {
		// At-rules with their own declaration blocks come before the p rule, and the p rule must
		// still parse.
		write("css/generic/app.css", "@font-face { font-family: x } @page { margin: 1cm }\n"
				+ "p { content: \"x\\ny\" }");
		CMT_CSSSheet sheet = new CMT_CSSSheet(tmp.getRoot().getPath(), cfg(SETTINGS), "f", "wml_1", null);

		// The quoted value loses its quotes but keeps the backslash and n as two characters, not a
		// newline.
		assertEquals("x\\ny", sheet.getProperty(new String[] {"p"}, "content"));
		HashMap props = new HashMap();
		props.put("background-image", "a\\_b\\.gif");
		// The rule removes a backslash before _ and before ., so "a\_b\.gif" comes back as
		// "a_b.gif".
		assertEquals("a_b.gif", new CMT_CSSRule("p", props).getProperty("background-image"));
	}
}
