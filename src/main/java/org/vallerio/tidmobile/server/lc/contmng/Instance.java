package org.vallerio.tidmobile.server.lc.contmng;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of a resource: a file in one format, size or language, and its features
 * ("width", "height", "contentType", "lang"), each a String.
 */
public class Instance {

	private String id;

	private String path;

	private Map features = new HashMap();

	/**
	 * @param id id of the resource (or tag) the instance stands for
	 * @param path path of the file, null while unknown
	 */
	public Instance(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFeatures(Map features) {
		this.features = features;
	}

	/**
	 * Gets a feature, null when the instance does not have it
	 */
	public String getFeature(String name) {
		return (String) features.get(name);
	}

	public String toString() {
		return id + " " + path + " " + features;
	}
}
