/*
 * Runs TranscoderServlet in an embedded Jetty server over a temporary web root holding one 100 by
 * 50 png and fetches transcoded images over HTTP. One test asks for a size directly; the other
 * builds the URL through the image transcoder plugin from a display hint and a device's formats.
 */
package org.vallerio.tidmobile.server.lc.contmng;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.transcd.ImgTranscoderFactory;

public class TranscoderServletTest {

	static Server server;

	static String base;

	@BeforeClass
	public static void start() throws Exception {
		File root = Files.createTempDirectory("webapp").toFile();
		ImageIO.write(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), "png", new File(root, "img.png"));
		// Port 0 lets the system pick a free port, read back from the connector after start to
		// build the base URL.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		context.setResourceBase(root.getPath());
		context.addServlet(TranscoderServlet.class, "/transcoder");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	static HttpURLConnection get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + url).openConnection();
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, connection.getResponseCode());
		return connection;
	}

	@Test
	public void scalesToTheWidthAskedKeepingTheProportions() throws Exception {
		// Height -1 keeps the proportions: width 40 of 100 scales the 50 pixel height to 20.
		HttpURLConnection connection = get("transcoder?url=img.png&width=40&height=-1");
		assertEquals("image/png", connection.getContentType());
		BufferedImage image = ImageIO.read(connection.getInputStream());
		assertEquals(40, image.getWidth());
		assertEquals(20, image.getHeight());
	}

	@Test
	public void pluginURLGivesTheImageFittedToTheDisplayInAFormatOfTheDevice() throws Exception {
		Properties props = new Properties();
		props.setProperty("d.group.imageFormatSupport", "gif, wbmp");
		ImageHint hint = new ImageHint();
		hint.setMaxWidth(60);
		hint.setMaxHeight(80);
		// The 60 by 80 display limits width to 60, giving 60 by 30; png is not among the device
		// formats and gif is expected back.
		String url = ImgTranscoderFactory.getInstance().getPlugin().getURL("img.png", hint, new Device(null, "d", props));
		// The plugin URL escapes ampersands for markup, so they are turned back before the
		// request.
		HttpURLConnection connection = get(url.replace("&amp;", "&"));
		assertEquals("image/gif", connection.getContentType());
		BufferedImage image = ImageIO.read(connection.getInputStream());
		assertEquals(60, image.getWidth());
		assertEquals(30, image.getHeight());
	}
}
