package org.vallerio.tidmobile.server.oa;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.context.Context;

public class OAControllerTest {

	public static class Fill implements OA {
		public void execute(Context ctx) throws OAException {
			ctx.setElement("cities", "filled for " + ctx.getElement("country"));
		}
	}

	public static class Broken implements OA {
		public void execute(Context ctx) throws OAException {
			throw new IllegalStateException("no data");
		}
	}

	@Before
	public void setUp() throws Exception {
		String settings = "OA/cm_cities_OA=" + Fill.class.getName() + "\n"
				+ "OA/broken=" + Broken.class.getName() + "\n"
				+ "OA/notAnOA=java.lang.Object\n";
		Configuration.setInstance(new Configuration(new ByteArrayInputStream(settings.getBytes("ISO-8859-1"))));
	}

	@Test
	public void registeredActionRunsOnTheContext() throws Exception {
		Context ctx = new Context();
		ctx.setElement("country", "es");
		OAController.getInstance().executeOA("cm_cities_OA", ctx);
		assertEquals("filled for es", ctx.getElement("cities"));
	}

	@Test
	public void unknownBrokenOrWrongActionsRaiseOAException() {
		String[] names = { "unknown", "broken", "notAnOA" };
		for (int i = 0; i < names.length; i++) {
			try {
				OAController.getInstance().executeOA(names[i], new Context());
				fail(names[i]);
			} catch (OAException e) {
				assertTrue(e.getMessage(), e.getMessage().indexOf(names[i]) != -1);
			}
		}
	}
}
