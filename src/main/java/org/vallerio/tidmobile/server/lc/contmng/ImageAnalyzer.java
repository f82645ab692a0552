package org.vallerio.tidmobile.server.lc.contmng;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.vallerio.tidmobile.util.MiscUtilities;

/**
 * Reads the features of an image: "width" and "height" in pixels (as Strings) and its
 * "contentType" (e.g. "image/gif").
 */
public class ImageAnalyzer {

	/**
	 * Gets the features of the image in a file or at a URL
	 *
	 * @throws IOException when it cannot be read or is not an image of a known format
	 */
	public static Map getFeatures(String path) throws IOException {
		// Whatever MiscUtilities.isURL accepts is fetched; any other string is read as a file
		// path.
		InputStream in = MiscUtilities.isURL(path) ? new URL(path).openStream() : new FileInputStream(path);
		try {
			return getFeatures(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Gets the features of the image read from a stream, which the caller closes
	 *
	 * @throws IOException when it cannot be read or is not an image of a known format
	 */
	public static Map getFeatures(InputStream in) throws IOException {
		// Only the first reader found is used, and only image 0 is measured, e.g. the first frame
		// of an animated GIF.
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		try {
			Iterator readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext()) {
				throw new IOException("Not an image of a known format");
			}
			ImageReader reader = (ImageReader) readers.next();
			try {
				// seekForwardOnly true: the reader may discard what it has already read.
				reader.setInput(iis, true);
				Map features = new HashMap();
				features.put("width", String.valueOf(reader.getWidth(0)));
				features.put("height", String.valueOf(reader.getHeight(0)));
				// The content type comes from the reader that recognised the data, not from the
				// file name.
				features.put("contentType", reader.getOriginatingProvider().getMIMETypes()[0]);
				return features;
			} finally {
				reader.dispose();
			}
		} finally {
			// Closing the ImageInputStream does not close the caller's stream.
			iis.close();
		}
	}
}
