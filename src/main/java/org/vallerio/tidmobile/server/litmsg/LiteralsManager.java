package org.vallerio.tidmobile.server.litmsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.cfg.PropertyNotFound;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.server.util.ContextUtil;

/**
 * Literals of the application in the languages it speaks. The literals of a language are in the
 * file literals_&lt;language&gt;.properties (UTF-8) of the literals directory, e.g. literals_es.properties
 * or literals_en_US.properties. A literal is looked for in the language of the user ("en_US"), then
 * in its plain language ("en"), then in the default language of the settings, in the same way.
 */
public class LiteralsManager {

	private static Logger log = Logger.getLogger(LiteralsManager.class.getName());

	private static LiteralsManager instance = null;

	/** Directory of the literal files */
	private File directory;

	/** language -> Properties of its file (empty when the language has no file) */
	private Map literals = new HashMap();

	private LiteralsManager(File directory) {
		this.directory = directory;
	}

	/**
	 * Sets the directory the literal files are read from; the start calls it once
	 */
	public static void init(String literalsDirectory) {
		// Each call replaces the instance, dropping the cached literals. getInstance gives null
		// until the first call.
		instance = new LiteralsManager(new File(literalsDirectory));
	}

	public static LiteralsManager getInstance() {
		return instance;
	}

	/**
	 * Gets the literal of the key in the language of the user, or the key itself when no language
	 * has it
	 */
	public String getLiteral(String key, Context ctx) {
		String value = find(key, ContextUtil.getUserLanguage(ctx));
		if (value == null) {
			try {
				// The default language goes through the same plain-language fallback. A missing
				// setting is logged, and the key is returned.
				value = find(key, Configuration.getInstance().find(ContextUtil.DEFAULT_LANGUAGE_KEY));
			} catch (PropertyNotFound e) {
				log.error(e.getMessage());
			}
		}
		if (value == null) {
			log.debug("No literal for " + key);
			value = key;
		}
		return value;
	}

	/**
	 * Literal of the key in the language ("en_US") or else in its plain language ("en")
	 */
	private String find(String key, String language) {
		if (language == null) {
			return null;
		}
		String value = getLiterals(language).getProperty(key);
		// Only the first '_' splits the language, so "en_US_x" falls back to "en".
		int sep = language.indexOf('_');
		if (value == null && sep != -1) {
			value = getLiterals(language.substring(0, sep)).getProperty(key);
		}
		return value;
	}

	/**
	 * Synchronized because requests share the cache map. Entries are never refreshed, and a
	 * missing or unreadable file is cached as empty, so it is not looked for again.
	 */
	private synchronized Properties getLiterals(String language) {
		Properties props = (Properties) literals.get(language);
		if (props == null) {
			props = new Properties();
			File file = new File(directory, "literals_" + language + ".properties");
			if (file.exists()) {
				try {
					InputStream in = new FileInputStream(file);
					try {
						// The reader decodes the file as UTF-8, where load(InputStream) would read
						// ISO-8859-1.
						props.load(new InputStreamReader(in, "UTF-8"));
					} finally {
						in.close();
					}
				} catch (IOException e) {
					log.error("Cannot read " + file.getPath(), e);
				}
			}
			literals.put(language, props);
		}
		return props;
	}
}
