/*
 * Writes a small XML document to a temporary file, imports it into the content repository through
 * CMSFacade, and reads a text attribute and the children of a node by their cms:/ paths.
 */
package org.vallerio.tidmobile.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import javax.jcr.NodeIterator;

import org.junit.Test;

public class CMSFacadeTest {

	@Test
	public void readsTextsAndTheChildrenOfADirectory() throws Exception {
		String content = "<t xmlns:pmymw=\"http://vallerio.org/tidmobile/cms/1.0\">"
				+ "<texts><hello pmymw:text=\"Hello &amp; welcome\"/></texts>"
				+ "<menu><b pmymw:label=\"Second\"/><a pmymw:label=\"First\"/></menu></t>";
		File file = File.createTempFile("content", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		// init must run before getInstance; it takes the repository configuration of the web
		// application and the content file to import.
		CMSFacade.init("src/main/webapp/WEB-INF/cms/repository.xml", file.getPath());
		CMSFacade cms = CMSFacade.getInstance();

		assertEquals("Hello & welcome", cms.getContent("cms:/t/texts/hello"));
		NodeIterator children = cms.getChilds("cms:/t/menu");
		// Children are expected in document order, b before a, not sorted by name.
		assertEquals("b", children.nextNode().getName());
		assertEquals("a", children.nextNode().getName());
		assertFalse(children.hasNext());
		assertEquals("First", cms.getContent("cms:/t/menu/a", "pmymw:label"));
	}
}
