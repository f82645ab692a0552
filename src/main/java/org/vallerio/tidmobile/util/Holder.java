package org.vallerio.tidmobile.util;

/**
 * Holder of a simple type, that may stand for no value at all (empty).
 */
public abstract class Holder {

	/**
	 * True when the holder carries no value
	 */
	protected boolean empty = false;

	public boolean isEmpty() {
		return empty;
	}

	/**
	 * Marks the holder as empty or not, and returns it
	 */
	public Holder setEmpty(boolean empty) {
		// Returns the holder itself for chaining. Callers holding a subclass must cast the result.
		this.empty = empty;
		return this;
	}
}
