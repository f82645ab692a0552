package org.vallerio.util;

/**
 * Unchecked exception of the framework, carrying the cause it wraps.
 */
public class RuntimeException extends java.lang.RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Importing this class hides java.lang.RuntimeException in that file.
	 */
	public RuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
