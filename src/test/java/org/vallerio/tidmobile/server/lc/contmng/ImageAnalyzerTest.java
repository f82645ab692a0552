/*
 * Writes a png to a temporary file and a gif to memory and checks that ImageAnalyzer reports
 * width, height and content type, as strings in a map, from either a path or a stream.
 */
package org.vallerio.tidmobile.server.lc.contmng;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageAnalyzerTest {

	@Test
	public void readsSizeAndTypeOfAFileAndOfAStream() throws Exception {
		File png = File.createTempFile("analyzer", ".png");
		png.deleteOnExit();
		ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		Map features = ImageAnalyzer.getFeatures(png.getPath());
		assertEquals("30", features.get("width"));
		assertEquals("20", features.get("height"));
		assertEquals("image/png", features.get("contentType"));

		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "gif", gif);
		features = ImageAnalyzer.getFeatures(new ByteArrayInputStream(gif.toByteArray()));
		assertEquals("7", features.get("width"));
		assertEquals("5", features.get("height"));
		// The stream's content type is not compared directly; it must map back to the gif format
		// name through CTypeFormatMappings, the form in which devices list their formats.
		assertEquals("gif", CTypeFormatMappings.getFormatSupportValue((String) features.get("contentType")));
	}
}
