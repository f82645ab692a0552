/*
 * Loads device descriptions from properties into the DeviceManager singleton and checks how a user
 * agent selects a device, how capabilities and groups are inherited along the fallBack chain, and
 * how the preferred markup is reduced to a few names. One test uses inline properties, the others
 * the devices file shipped with the web application.
 */
package org.vallerio.tidmobile.devmgt;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.server.util.Utilities;

public class DeviceManagerTest {

	static final String SHIPPED = "src/main/webapp/WEB-INF/devices/devices.properties";

	/**
	 * Each test calls init before getInstance; the stream is closed here once init has read it.
	 */
	static DeviceManager load(InputStream in) throws Exception {
		DeviceManager.init(in);
		in.close();
		return DeviceManager.getInstance();
	}

	@Test
	public void capabilitiesComeAlongTheFallBackChain() throws Exception {
		// The chain is phone, series, generic: phone overrides displayWidth, emoji comes from
		// series and the format group from generic.
		String data = "generic.capability.displayWidth=100\n"
				+ "generic.group.imageFormatSupport=gif, png\n"
				+ "series.fallBack=generic\n"
				+ "series.capability.emoji=true\n"
				+ "phone.fallBack=series\n"
				+ "phone.userAgents=Phone/1.0|Phone/1\n"
				+ "phone.capability.displayWidth=176\n";
		// The agent still selects phone although it carries extra text after the listed agent.
		Device phone = load(new ByteArrayInputStream(data.getBytes("ISO-8859-1"))).getDevice("Phone/1.0 (x)");

		assertEquals("phone", phone.getId());
		assertEquals(176, phone.getCapabilityValueAsInt("displayWidth"));
		assertTrue(phone.getCapabilityValueAsBoolean("emoji"));
		assertTrue(phone.getCapabilityGroupValues("imageFormatSupport").containsKey("png"));
		assertFalse(phone.getCapabilityGroupValues("imageFormatSupport").containsKey("wbmp"));
		assertTrue(phone.inheritsFrom("series"));
		assertFalse(phone.inheritsFrom("desktop"));
	}

	@Test
	public void unknownAgentGetsTheGenericDevice() throws Exception {
		DeviceManager dm = load(new FileInputStream(SHIPPED));

		Device device = dm.getDevice("curl/8.5.0");
		assertEquals("generic", device.getId());
		assertFalse(device.belongsTo("PcDevice"));
		assertTrue(dm.getDevice("Mozilla/5.0 (X11; Linux x86_64; rv:115.0) Gecko/20100101 Firefox/115.0")
				.belongsTo("PcDevice"));
	}

	@Test
	public void preferredMarkupIsNormalized() throws Exception {
		DeviceManager dm = load(new FileInputStream(SHIPPED));

		// assertSame checks identity, so the normalized markup must be one of the shared string
		// constants, not a newly built string.
		assertSame("xhtml_mp", Utilities.getPrefMarkupNormalized(dm.getDevice(
				"SonyEricssonK750i/R1AA Browser/SEMC-Browser/4.2 Profile/MIDP-2.0 Configuration/CLDC-1.1")));
		assertSame("wml_1", Utilities.getPrefMarkupNormalized(dm.getDevice(
				"Nokia6310i/1.0 (5.10) Profile/MIDP-1.0 Configuration/CLDC-1.0")));
		assertSame("html_wi_imode", Utilities.getPrefMarkupNormalized(dm.getDevice("DoCoMo/1.0/N503i/c10")));
		assertSame("html_web_3_2", Utilities.getPrefMarkupNormalized(dm.getDevice(
				"Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:115.0) Gecko/20100101 Firefox/115.0")));
	}
}
