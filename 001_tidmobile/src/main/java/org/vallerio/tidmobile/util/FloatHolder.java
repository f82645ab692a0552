package org.vallerio.tidmobile.util;

/**
 * Holder of a float value
 */
public class FloatHolder extends Holder {

	public float value;
}
