/*
 * Checks the static helpers of ValidationTypes: mapping Java class names to the framework's type
 * constants, telling primitive keywords apart, and handing out empty holders for primitives.
 */
package org.vallerio.tidmobile;

import static org.junit.Assert.*;

import org.junit.Test;
import org.vallerio.tidmobile.util.Holder;
import org.vallerio.tidmobile.util.IntHolder;

public class ValidationTypesTest {

	@Test
	public void normalizesJavaTypeNames() {
		assertEquals(ValidationTypes.INTEGER, ValidationTypes.normalize("java.lang.Integer"));
		assertEquals(ValidationTypes.UTIL_DATE, ValidationTypes.normalize("java.util.Date"));
		assertEquals(ValidationTypes.ARRAY, ValidationTypes.normalize("java.util.ArrayList"));
		// A class name with no mapping comes back unchanged rather than null.
		assertEquals("java.util.LinkedList", ValidationTypes.normalize("java.util.LinkedList"));
		assertNull(ValidationTypes.normalize(null));
	}

	@Test
	public void tellsOnlyThePrimitiveKeywords() {
		assertTrue(ValidationTypes.isSimple("int"));
		assertTrue(ValidationTypes.isSimple("boolean"));
		assertFalse(ValidationTypes.isSimple("Integer"));
		assertFalse(ValidationTypes.isSimple(null));
	}

	@Test
	public void givesEmptyHoldersForPrimitives() {
		Holder h = ValidationTypes.getEmptyHolder("int");
		assertTrue(h instanceof IntHolder);
		assertTrue(h.isEmpty());
		// A second call is expected to return the very same holder instance, so it is shared
		// rather than built per call.
		assertSame(h, ValidationTypes.getEmptyHolder("int"));
		assertNull(ValidationTypes.getEmptyHolder("Integer"));
	}
}
