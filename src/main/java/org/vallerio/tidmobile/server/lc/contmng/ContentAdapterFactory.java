package org.vallerio.tidmobile.server.lc.contmng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Gives the content adapters of images, audio, video and ringtones, which share the resource
 * catalogue of the web application (WEB-INF/resources/catalogue.properties). Each line of the
 * catalogue is a resource id and its instances, separated by commas; an instance is the path of
 * a file of the web application followed by its features as name=value (contentType, width,
 * height, lang). An image needs none: it is measured when the catalogue is read.
 */
public class ContentAdapterFactory {

	/** Path of the catalogue within the web application */
	public static final String CATALOGUE = "WEB-INF/resources/catalogue.properties";

	private static Logger log = Logger.getLogger(ContentAdapterFactory.class.getName());

	/**
	 * Null until init succeeds; it is assigned only once the whole catalogue is read, so a failing
	 * init keeps the earlier factory.
	 */
	private static ContentAdapterFactory instance = null;

	/** resource id -> List of Instance */
	private Map catalogue;

	private ContentAdapterFactory(Map catalogue) {
		this.catalogue = catalogue;
	}

	/**
	 * Reads the catalogue of the web application
	 *
	 * @param documentRoot directory of the web application in the file system
	 */
	public static synchronized void init(String documentRoot) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(new File(documentRoot, CATALOGUE));
		try {
			props.load(in);
		} finally {
			in.close();
		}
		Map catalogue = new HashMap();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			List instances = new ArrayList();
			// Commas separate the instances, so no path or feature value can hold a comma.
			StringTokenizer st = new StringTokenizer(props.getProperty(id), ",");
			while (st.hasMoreTokens()) {
				instances.add(readInstance(documentRoot, id, st.nextToken()));
			}
			catalogue.put(id, instances);
		}
		log.info("Resource catalogue read: " + catalogue.keySet());
		instance = new ContentAdapterFactory(catalogue);
	}

	/**
	 * An instance of the catalogue, "path name=value ..."; one with no contentType is an image
	 * and gets the features ImageAnalyzer reads from its file
	 */
	private static Instance readInstance(String documentRoot, String id, String text) throws IOException {
		// Whitespace separates the path and the features, so a path cannot hold a space.
		StringTokenizer st = new StringTokenizer(text);
		String path = st.nextToken();
		Map features = new HashMap();
		while (st.hasMoreTokens()) {
			String feature = st.nextToken();
			int eq = feature.indexOf('=');
			// A feature without "=" makes eq -1 and substring throw
			// StringIndexOutOfBoundsException.
			features.put(feature.substring(0, eq), feature.substring(eq + 1));
		}
		// A declared contentType skips measuring, so a non-image needs one, and an image declared
		// with one must give its own width and height or they count as 0.
		if (!features.containsKey("contentType")) {
			features.putAll(ImageAnalyzer.getFeatures(new File(documentRoot, path).getPath()));
		}
		Instance instance = new Instance(id, path);
		instance.setFeatures(features);
		return instance;
	}

	/**
	 * Gets the factory set up by init, or null before it
	 */
	public static ContentAdapterFactory getInstance() {
		return instance;
	}

	/** Adapter of images, by the device's imageFormatSupport */
	public ContentAdapter newImageAdapter() {
		// All adapters share one catalogue map and differ only in the capability group.
		return new ContentAdapter("imageFormatSupport", catalogue);
	}

	/** Adapter of audio, by the device's audioFormatSupport */
	public ContentAdapter newAudioAdapter() {
		return new ContentAdapter("audioFormatSupport", catalogue);
	}

	/** Adapter of video, by the device's videoFormatSupport */
	public ContentAdapter newVideoAdapter() {
		return new ContentAdapter("videoFormatSupport", catalogue);
	}

	/** Adapter of ringtones, by the device's ringtoneFormatSupport */
	public ContentAdapter newRingtoneAdapter() {
		return new ContentAdapter("ringtoneFormatSupport", catalogue);
	}
}
