package org.vallerio.tidmobile.util;

/**
 * Holder of a int value
 */
public class IntHolder extends Holder {

	public int value;
}
