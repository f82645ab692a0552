/*
 * Tests style lookup along the tag parent chain and how container tags accept, place and expose
 * their children. Styles are set on a body and read from descendants two levels down. A document
 * tag is then checked to keep its head and body and to refuse a child it does not allow, leaving
 * nothing changed.
 */
package org.vallerio.tidmobile.tags;

import static org.junit.Assert.*;

import org.junit.Test;
import org.vallerio.tidmobile.Styles;
import org.vallerio.tidmobile.server.lc.dynpres.DynPresException;

public class TagModelTest {

	@Test
	public void stylesAreInheritedAlongParentsExceptTheNoHerNames() throws Exception {
		// Tree: body holds p and br, and p holds label.
		BodyTag body = new BodyTag();
		PTag p = new PTag();
		LabelTag label = new LabelTag();
		BrTag br = new BrTag();
		body.addDescendantTag(p);
		body.addDescendantTag(br);
		p.addDescendantTag(label);

		body.setStyleValue(Styles.COLOR, "red");
		body.setStyleValue(Styles.FONTSIZE, 3);
		body.setStyleValue(Styles.BOLD, true);
		body.setStyleValue(Styles.BGCOLOR, "blue");
		body.setStyleValue(Styles.MARGIN, "4");

		// Two levels up, through the paragraph
		assertEquals("red", label.getStyleValue(Styles.COLOR));
		assertEquals(3, label.getStyleValueAsInt(Styles.FONTSIZE));
		assertTrue(label.getStyleValueAsBoolean(Styles.BOLD));
		assertTrue(label.isStyle(Styles.COLOR));
		// The _forthistag lookups read only the tag itself: null for a string style and -1 for an
		// int style left unset.
		assertNull(label.getStyleValue_forthistag(Styles.COLOR));
		assertEquals(-1, label.getStyleValueAsInt_forthistag(Styles.FONTSIZE));

		// The nearest ancestor setting the style wins
		p.setStyleValue(Styles.COLOR, "green");
		assertEquals("green", label.getStyleValue(Styles.COLOR));
		// br is a sibling of p, so it still reads body's red.
		assertEquals("red", br.getStyleValue(Styles.COLOR));

		// Names of stylesNoHerMap stay on the tag that sets them (br has no override of its own)
		assertNull(br.getStyleValue(Styles.BGCOLOR));
		// An uninherited int style gives the -1 sentinel rather than body's 4.
		assertEquals(-1, br.getStyleValueAsInt(Styles.MARGIN));
		assertFalse(br.isStyle(Styles.BGCOLOR));
		assertNull(label.getStyleValue(Styles.BGCOLOR));
		// The tag that sets such a style still reads it.
		assertEquals("blue", body.getStyleValue(Styles.BGCOLOR));
	}

	@Test
	public void containersPlaceTheirChildren() throws Exception {
		DocumentTag doc = new DocumentTag("d");
		HeadTag head = new HeadTag();
		TitleTag title = new TitleTag();
		BodyTag body = new BodyTag();
		PTag p = new PTag("p1");
		LabelTag label = new LabelTag();

		// Parents first, then their children, as the presentation loader adds them
		doc.addDescendantTag(head);
		head.addDescendantTag(title);
		doc.addDescendantTag(body);
		body.addDescendantTag(p);
		p.addDescendantTag(label);

		// addDescendantTag both stores each child in its slot and sets the child's parent.
		assertSame(head, doc.getHead());
		assertSame(body, doc.getBody());
		assertSame(doc, head.getParentTag());
		assertSame(doc, body.getParentTag());
		assertSame(title, head.getTitle());
		assertSame(head, title.getParentTag());
		// Body keeps paragraphs in their own list, while p keeps label in its general tag list.
		assertEquals(1, body.getPs().size());
		assertSame(p, body.getPs().get(0));
		assertSame(body, p.getParentTag());
		assertEquals(1, p.getTags().size());
		assertSame(label, p.getTags().get(0));
		assertSame(p, label.getParentTag());
		// The root is found by climbing from label through p and body to the document.
		assertSame(doc, label.getDocumentRoot());
	}

	@Test
	public void documentRefusesAChildItDoesNotAllow() {
		DocumentTag doc = new DocumentTag("d");
		PTag p = new PTag();
		try {
			// A DocumentTag rejects a PTag child with a DynPresException.
			doc.addDescendantTag(p);
			fail("a paragraph is not a child of the document");
		} catch (DynPresException e) {
			// expected
		}
		// The refused add leaves no trace: p has no parent and the document still has no head or
		// body.
		assertNull(p.getParentTag());
		assertNull(doc.getHead());
		assertNull(doc.getBody());
	}
}
