package org.vallerio.tidmobile.server.oa;

/**
 * Raised when an application action is not registered, cannot be created or fails
 */
public class OAException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * A cause is always given; there is no constructor without one.
	 */
	public OAException(String message, Throwable cause) {
		super(message, cause);
	}
}
