package org.vallerio.tidmobile.util;

/**
 * Holder of a boolean value
 */
public class BooleanHolder extends Holder {

	public boolean value;
}
