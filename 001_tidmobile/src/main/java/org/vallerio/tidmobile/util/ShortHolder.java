package org.vallerio.tidmobile.util;

/**
 * Holder of a short value
 */
public class ShortHolder extends Holder {

	public short value;
}
