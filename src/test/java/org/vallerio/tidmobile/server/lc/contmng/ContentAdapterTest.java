/*
 * Writes a temporary web root with three images of different sizes and formats and a resource
 * catalogue, then asks image adapters for the best URL or instance of a resource given the
 * device's image formats, a display hint and a language. The last test uses resources held as
 * nt:file nodes in the content repository instead, served through cmscontent. Catalogue and
 * factory are set up once and shared by all tests.
 */
package org.vallerio.tidmobile.server.lc.contmng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.devmgt.bean.Device;

public class ContentAdapterTest {

	static File root;

	/**
	 * Each catalogue line maps a resource to a comma-separated list of instances: a path,
	 * optionally followed by features such as contentType and lang.
	 */
	@BeforeClass
	public static void writeCatalogue() throws Exception {
		root = Files.createTempDirectory("webapp").toFile();
		new File(root, "img").mkdir();
		new File(root, "WEB-INF/resources").mkdirs();
		ImageIO.write(new BufferedImage(160, 60, BufferedImage.TYPE_INT_RGB), "png", new File(root, "img/big.png"));
		ImageIO.write(new BufferedImage(120, 45, BufferedImage.TYPE_INT_RGB), "jpg", new File(root, "img/mid.jpg"));
		ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "gif", new File(root, "img/small.gif"));
		String catalogue = "logo = img/small.gif, img/mid.jpg, img/big.png\n"
				+ "hello = h_en.gif contentType=image/gif lang=en, h.gif contentType=image/gif,"
				+ " h_es.gif contentType=image/gif lang=es\n";
		Files.write(new File(root, ContentAdapterFactory.CATALOGUE).toPath(), catalogue.getBytes("ISO-8859-1"));
		ContentAdapterFactory.init(root.getPath());
	}

	static Device device(String formats) {
		Properties props = new Properties();
		props.setProperty("d.group.imageFormatSupport", formats);
		return new Device(null, "d", props);
	}

	static ImageHint display(int width, int height) {
		ImageHint hint = new ImageHint();
		hint.setMaxWidth(width);
		hint.setMaxHeight(height);
		return hint;
	}

	@Test
	public void givesTheLargestInstanceInAFormatOfTheDeviceThatFits() throws Exception {
		ContentAdapter images = ContentAdapterFactory.getInstance().newImageAdapter();
		// With every format allowed and a large display, the 160 pixel png wins as the largest
		// instance.
		assertEquals("img/big.png", images.getBestURLForResource("logo", device("gif, png, jpg"), display(1024, 768), "en", true));
		// On a 128 by 160 display without png, the 120 pixel jpg is the largest that fits.
		assertEquals("img/mid.jpg", images.getBestURLForResource("logo", device("gif, jpg"), display(128, 160), "en", true));
		ImageHint narrow = display(128, 160);
		narrow.setAvailableWidth(100);
		// Available width 100 rules out the 120 and 160 pixel images, leaving the 80 pixel gif,
		// whose width is read from the file.
		Instance small = images.getBestInstanceForResource("logo", device("gif, png, jpg"), narrow, "en");
		assertEquals("img/small.gif", small.getPath());
		assertEquals("80", small.getFeature("width"));
		// none fits: the smallest
		assertEquals("img/mid.jpg", images.getBestURLForResource("logo", device("png, jpg"), display(96, 65), "en", true));
		// With only wbmp allowed, no instance is in a device format, so the URL ends in the
		// NON_INSTANCE marker.
		assertTrue(images.getBestURLForResource("logo", device("wbmp"), display(96, 65), "en", true)
				.endsWith(ContentAdapter.NON_INSTANCE));
	}

	@Test
	public void prefersTheUserLanguageThenNoLanguage() throws Exception {
		ContentAdapter images = ContentAdapterFactory.getInstance().newImageAdapter();
		// es_ES picks the instance tagged es, so the country part is ignored.
		assertEquals("h_es.gif", images.getBestURLForResource("hello", device("gif"), display(96, 65), "es_ES", true));
		// No instance is tagged fr, so the one without lang wins over the English one.
		assertEquals("h.gif", images.getBestURLForResource("hello", device("gif"), display(96, 65), "fr", true));
	}

	@Test
	public void choosesAmongTheFilesOfARepositoryDirectory() throws Exception {
		String content = "<t xmlns:jcr=\"http://www.jcp.org/jcr/1.0\" xmlns:nt=\"http://www.jcp.org/jcr/nt/1.0\""
				+ " xmlns:pmymw=\"http://vallerio.org/tidmobile/cms/1.0\"><logo>" + file("a.gif", 20, "gif")
				+ file("b.png", 40, "png") + "</logo></t>";
		File contentFile = new File(root, "content.xml");
		FileOutputStream out = new FileOutputStream(contentFile);
		out.write(content.getBytes("UTF-8"));
		out.close();
		// Imports a logo node holding a 20 pixel gif and a 40 pixel png, built by file below.
		CMSFacade.init("src/main/webapp/WEB-INF/cms/repository.xml", contentFile.getPath());

		ContentAdapter images = ContentAdapterFactory.getInstance().newImageAdapter();
		String url = images.getBestURLForResource("cms:/t/logo", device("gif"), display(96, 65), "en", true);
		assertEquals("cmscontent?path=cms:/t/logo/a.gif", URLDecoder.decode(url, "UTF-8"));
		// With png allowed the 40 pixel png wins, both images fitting the 96 by 65 display; the
		// URL is encoded, so it is decoded before comparing.
		url = images.getBestURLForResource("cms:/t/logo", device("gif, png"), display(96, 65), "en", true);
		assertEquals("cmscontent?path=cms:/t/logo/b.png", URLDecoder.decode(url, "UTF-8"));
	}

	/** A file node holding an image width x width/2 */
	static String file(String name, int width, String format) throws Exception {
		// Encodes the image in memory and embeds it base64 in jcr:data, with its mime type.
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), format, image);
		return "<" + name + " jcr:primaryType=\"nt:file\"><jcr:content jcr:primaryType=\"nt:resource\""
				+ " jcr:mimeType=\"image/" + format + "\" jcr:data=\""
				+ Base64.getEncoder().encodeToString(image.toByteArray()) + "\"/></" + name + ">";
	}
}
