package org.vallerio.tidmobile.cfg;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the application, read from its settings file (a properties file whose keys are
 * named like "StylesManager/Application_Directory").
 */
public class Configuration {

	/**
	 * Configuration loaded when the application starts
	 */
	private static Configuration instance = null;

	private Properties props = new Properties();

	/**
	 * Reads the settings from a properties stream
	 */
	public Configuration(InputStream in) throws IOException {
		// The stream is left open after loading, so the caller closes it.
		props.load(in);
	}

	/**
	 * Returns the configuration loaded when the application started
	 */
	public static Configuration getInstance() {
		// Null until setInstance is called.
		return instance;
	}

	/**
	 * Sets the configuration of the application
	 */
	public static void setInstance(Configuration cfg) {
		instance = cfg;
	}

	/**
	 * Returns the value of a setting
	 *
	 * @throws PropertyNotFound when the setting is not defined
	 */
	public String find(String key) throws PropertyNotFound {
		String value = props.getProperty(key);
		if (value == null) {
			throw new PropertyNotFound("Property not found: " + key);
		}
		// Surrounding whitespace is dropped, so "  x " gives "x". A key present with no value
		// returns an empty string, not PropertyNotFound.
		return value.trim();
	}
}
