package org.vallerio.tidmobile.util;

/**
 * Holder for the double type
 */
public class DoubleHolder extends Holder {
}
