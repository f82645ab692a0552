package org.vallerio.tidmobile.data;

/**
 * Raised when a collection is asked for a row it does not have.
 */
public class NoSuchRecordException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers of get need not catch or declare it.
	 */
	public NoSuchRecordException(String message) {
		super(message);
	}
}
