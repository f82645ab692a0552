package org.vallerio.tidmobile.server.lc.dynpres;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.tags.DocumentTag;
import org.vallerio.tidmobile.tags.PTag;

public class PresentationLoaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void settings() throws Exception {
		Configuration.setInstance(new Configuration(new ByteArrayInputStream((
				"StylesManager/Application_Directory=css\n"
				+ "StylesManager/Generic_Directory=generic\n"
				+ "StylesManager/Default_Application_Css=app.css\n"
				+ "StylesManager/Styles_Precedence=tag\n"
				+ "StylesManager/Platform_Directory=platform\n").getBytes("ISO-8859-1"))));
		File css = new File(tmp.getRoot(), "css/generic/app.css");
		css.getParentFile().mkdirs();
		FileWriter w = new FileWriter(css);
		w.write("p { align: right; color: red }");
		w.close();
	}

	DocumentTag load(String xml) throws Exception {
		return new PresentationLoader(tmp.getRoot().getPath(), "fam", "wml_1").load(new ByteArrayInputStream(
				xml.getBytes("UTF-8")));
	}

	@Test
	public void theTagsOwnStylesWinOverTheSheets() throws Exception {
		DocumentTag doc = load("<document><body><p id=\"p1\" align=\"left\"/></body></document>");
		PTag p = (PTag) doc.getBody().getPs().get(0);
		// The tag's own align wins over the sheet; the other properties come from the sheet
		assertEquals("left", p.getStyleValue("align"));
		assertEquals("red", p.getStyleValue("color"));
	}

	@Test
	public void aChildThatIsNotAllowedEndsInDynPresException() throws Exception {
		try {
			load("<document><head><p id=\"x\"/></head></document>");
			fail();
		} catch (DynPresException e) {
			assertTrue(e.getMessage().indexOf("not allowed as descendant of org.vallerio.tidmobile.tags.HeadTag") != -1);
		}
		try {
			load("<document><body><p><label>a<image id=\"i\"/></label></p></body></document>");
			fail();
		} catch (DynPresException e) {
			assertTrue(e.getMessage().indexOf("not allowed") != -1);
		}
	}

	@Test
	public void anUnknownTagEndsInDynPresException() throws Exception {
		try {
			load("<document><body><blink/></body></document>");
			fail();
		} catch (DynPresException e) {
			assertTrue(e.getMessage().indexOf("Unknown tag blink") != -1);
		}
	}
}
