package org.vallerio.tidmobile.util;

/**
 * Holder of a double value
 */
public class DoubleHolder extends Holder {

	public double value;
}
