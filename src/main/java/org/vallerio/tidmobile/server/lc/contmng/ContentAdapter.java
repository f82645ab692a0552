package org.vallerio.tidmobile.server.lc.contmng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cms.CMSFacade;
import org.vallerio.tidmobile.cms.CMSInfoParser;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;

/**
 * Chooses, among the instances of a resource, the one that best suits a device: its format is
 * one the device lists in the adapter's capability group (e.g. imageFormatSupport), it is made
 * for the user's language (or, failing that, for no language in particular), and it is the
 * largest that fits the size asked, or the smallest when none fits.
 * <p>
 * A resource is an id of the resource catalogue (see ContentAdapterFactory), or a "cms:" or
 * "cmsuuid:" reference to the content repository: either a file node, its only instance, or a
 * directory whose file children are its instances (with an optional pmymw:lang property).
 */
public class ContentAdapter {

	/** What the URL of a resource ends with when the device takes none of its instances */
	public static final String NON_INSTANCE = "nonInstance";

	/** Property of a file node of the repository with the language it is made for */
	private static final String LANG_PROPERTY = "pmymw:lang";

	private static Logger log = Logger.getLogger(ContentAdapter.class.getName());

	/** Capability group listing the formats the device takes */
	private String formatGroup;

	/** Resource catalogue: resource id -> List of Instance */
	private Map catalogue;

	/**
	 * Package-private: adapters come from ContentAdapterFactory, which passes each the one shared
	 * catalogue.
	 */
	ContentAdapter(String formatGroup, Map catalogue) {
		this.formatGroup = formatGroup;
		this.catalogue = catalogue;
	}

	/**
	 * Gets the URL, relative to the web application, of the image instance that best suits the
	 * device, or NON_INSTANCE when it takes none
	 *
	 * @param encode whether a repository path is URL-encoded into the URL (see CMSFacade.getURL)
	 */
	public String getBestURLForResource(String resourceId, Device device, ImageHint hint,
			String language, boolean encode) throws DeviceManagerException, RepositoryException,
			IOException {
		return getURL(getBestInstanceForResource(resourceId, device, hint, language), encode);
	}

	/**
	 * Gets the URL of the video instance that best suits the device, within the size available
	 */
	public String getBestURLForResource(String resourceId, Device device, VideoHint hint,
			String language, boolean encode) throws DeviceManagerException, RepositoryException,
			IOException {
		// Video size comes only from the available area; -1 there means no limit.
		return getURL(getBestInstance(resourceId, device, hint.getAvailableWidth(),
				hint.getAvailableHeight(), language), encode);
	}

	/**
	 * Gets the URL of the sound instance (audio or ringtone) that best suits the device
	 */
	public String getBestURLForResource(String resourceId, Device device, AudioHint hint,
			String language, boolean encode) throws DeviceManagerException, RepositoryException,
			IOException {
		// Both sizes -1: every sound fits, so it is chosen by format and language, with size
		// features counting as 0.
		return getURL(getBestInstance(resourceId, device, -1, -1, language), encode);
	}

	/**
	 * Gets the image instance that best suits the device, within the size available or else the
	 * display; null when the device takes none
	 */
	public Instance getBestInstanceForResource(String resourceId, Device device, ImageHint hint,
			String language) throws DeviceManagerException, RepositoryException, IOException {
		// The available size wins; when it is not asked (-1), the display limits instead, and -1
		// there means no limit.
		int width = hint.getAvailableWidth() != -1 ? hint.getAvailableWidth() : hint.getMaxWidth();
		int height = hint.getAvailableHeight() != -1 ? hint.getAvailableHeight() : hint.getMaxHeight();
		return getBestInstance(resourceId, device, width, height, language);
	}

	private static String getURL(Instance instance, boolean encode) throws IOException {
		if (instance == null) {
			return NON_INSTANCE;
		}
		// Repository paths become servlet URLs through CMSFacade; catalogue paths are returned as
		// written.
		if (CMSInfoParser.isCMSDir(instance.getPath())) {
			return CMSFacade.getInstance().getURL(instance.getPath(), encode);
		}
		return instance.getPath();
	}

	/**
	 * Chooses the instance, of those in a format of the device, in the user's language and no
	 * larger than width x height (-1: any), the largest; when none fits, the smallest
	 */
	private Instance getBestInstance(String resourceId, Device device, int width, int height,
			String language) throws DeviceManagerException, RepositoryException, IOException {
		// Only the keys of the capability group are tested as format names; their values are not
		// read.
		Map formats = device.getCapabilityGroupValues(formatGroup);
		List supported = new ArrayList();
		List instances = getInstances(resourceId);
		for (int i = 0; i < instances.size(); i++) {
			Instance instance = (Instance) instances.get(i);
			String format = CTypeFormatMappings.getFormatSupportValue(instance.getFeature("contentType"));
			// An instance with no content type, or one without a format name, is never chosen.
			if (format != null && formats.containsKey(format)) {
				supported.add(instance);
			}
		}
		// The language filter runs after the format filter, so an instance in the user's language
		// but in a format the device lacks cannot hide neutral ones.
		List candidates = inLanguage(supported, language);
		Instance best = null;
		boolean bestFits = false;
		long bestArea = 0;
		for (int i = 0; i < candidates.size(); i++) {
			Instance instance = (Instance) candidates.get(i);
			// A missing size counts as 0, so such an instance always fits.
			int w = getSize(instance, "width");
			int h = getSize(instance, "height");
			boolean fits = (width == -1 || w <= width) && (height == -1 || h <= height);
			// Area as long so w * h cannot overflow an int.
			long area = (long) w * h;
			// The first candidate is taken; then a fitting one beats a non-fitting one, the larger
			// area wins among fitting ones and the smaller among non-fitting ones; ties keep the
			// earlier. E.g. for 100x100, 80x80 (6400) beats 60x60 (3600) and 120x120.
			if (best == null || (fits && (!bestFits || area > bestArea))
					|| (!fits && !bestFits && area < bestArea)) {
				best = instance;
				bestFits = fits;
				bestArea = area;
			}
		}
		log.debug("Best instance of " + resourceId + " for " + device.getId() + ": " + best);
		return best;
	}

	/**
	 * The instances made for the language; failing that, those made for none; failing that, all
	 */
	private static List inLanguage(List instances, String language) {
		List own = new ArrayList();
		List neutral = new ArrayList();
		for (int i = 0; i < instances.size(); i++) {
			Instance instance = (Instance) instances.get(i);
			String lang = instance.getFeature("lang");
			if (lang == null) {
				neutral.add(instance);
			} else if (language != null && language.toLowerCase().startsWith(lang.toLowerCase())) {
				own.add(instance);
			}
		}
		if (!own.isEmpty()) {
			return own;
		}
		// With neither own nor neutral instances, all stay: another language beats none at all.
		return neutral.isEmpty() ? instances : neutral;
	}

	/** A size feature of an instance, 0 when it has none */
	private static int getSize(Instance instance, String name) {
		String value = instance.getFeature(name);
		// A non-numeric size throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}

	private List getInstances(String resourceId) throws RepositoryException, IOException {
		// "cms:" directories and "cmsuuid:" references go to the repository; anything else must be
		// a catalogue id.
		if (CMSInfoParser.isCMSDir(resourceId) || resourceId.startsWith(CMSInfoParser.CMS_UUID_PREFIX)) {
			return getCMSInstances(resourceId);
		}
		List instances = (List) catalogue.get(resourceId);
		if (instances == null) {
			// An unknown id throws rather than giving no instance, so it never turns into
			// NON_INSTANCE.
			throw new IllegalArgumentException("Resource not in the catalogue: " + resourceId);
		}
		return instances;
	}

	/**
	 * The instances of a resource of the repository: the node itself when it is a file, else its
	 * file children
	 */
	private static List getCMSInstances(String resourceId) throws RepositoryException, IOException {
		String path = CMSInfoParser.CMS_PREFIX + CMSInfoParser.getCMSLocation(resourceId);
		List instances = new ArrayList();
		try {
			// Read as a file first; the PathNotFoundException a non-file node raises switches to
			// its children.
			instances.add(getCMSInstance(resourceId, path));
		} catch (PathNotFoundException e) {
			NodeIterator children = CMSFacade.getInstance().getChilds(path);
			while (children.hasNext()) {
				Node child = children.nextNode();
				// Only children with jcr:content, i.e. file nodes, count; subdirectories are
				// skipped.
				if (child.hasNode("jcr:content")) {
					instances.add(getCMSInstance(resourceId, path + "/" + child.getName()));
				}
			}
		}
		return instances;
	}

	/**
	 * An instance read from a file node of the repository; an image is measured
	 *
	 * @throws PathNotFoundException when the node is not a file
	 */
	private static Instance getCMSInstance(String resourceId, String path) throws RepositoryException,
			IOException {
		CMSFacade cms = CMSFacade.getInstance();
		String contentType = cms.getContent(path, CMSFacade.MIME_TYPE_PROPERTY);
		Map features = new HashMap();
		// Only images are measured; other types get no width or height, which count as 0.
		if (contentType.startsWith("image/")) {
			InputStream in = cms.getBinaryContent(path, CMSFacade.DATA_PROPERTY);
			try {
				features.putAll(ImageAnalyzer.getFeatures(in));
			} finally {
				in.close();
			}
		}
		// Put after the measured features, so the repository's MIME type replaces the one
		// ImageAnalyzer read.
		features.put("contentType", contentType);
		try {
			// Without pmymw:lang, lang stays unset and the instance is neutral for inLanguage.
			features.put("lang", cms.getContent(path, LANG_PROPERTY));
		} catch (PathNotFoundException e) {
			// made for every language
		}
		Instance instance = new Instance(resourceId, path);
		instance.setFeatures(features);
		return instance;
	}
}
