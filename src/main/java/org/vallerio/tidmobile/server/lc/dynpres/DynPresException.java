package org.vallerio.tidmobile.server.lc.dynpres;

/**
 * Raised while a presentation is built from its definition, e.g. when a tag is nested in a tag
 * that does not take it.
 */
public class DynPresException extends Exception {

	private static final long serialVersionUID = 1L;

	public DynPresException(String message) {
		super(message);
	}

	public DynPresException(String message, Throwable cause) {
		super(message, cause);
	}
}
