/*
 * Checks that Context keeps one value per scope and that a lookup without a scope finds the
 * request value before the session value.
 */
package org.vallerio.tidmobile.context;

import static org.junit.Assert.*;

import org.junit.Test;

public class ContextTest {

	@Test
	public void elementsAreFoundInEveryScopeRequestFirst() {
		Context ctx = new Context();
		ctx.setElement("step", "1", 4);
		assertEquals("1", ctx.getElement("step"));
		// With no scope given, the value is expected to land in session scope.
		ctx.setElement("name", "session");
		ctx.setElement("name", "request", ContextScopes.REQUEST_SCOPE);
		assertEquals("request", ctx.getElement("name"));
		assertEquals("session", ctx.getOptionalElementInScope("name", ContextScopes.SESSION_SCOPE));
		ctx.removeElement("name");
		assertNull(ctx.getElement("name"));
	}
}
