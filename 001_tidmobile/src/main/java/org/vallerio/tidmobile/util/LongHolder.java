package org.vallerio.tidmobile.util;

/**
 * Holder of a long value
 */
public class LongHolder extends Holder {

	public long value;
}
