package org.vallerio.tidmobile.util;

/**
 * Holder for the float type
 */
public class FloatHolder extends Holder {
}
