package org.vallerio.tidmobile.cfg;

/**
 * Raised when a setting is not found in the configuration
 */
public class PropertyNotFound extends Exception {

	/**
	 * Checked exception, so callers of find must catch or declare it.
	 */
	public PropertyNotFound(String message) {
		super(message);
	}
}
