package org.vallerio.tidmobile.util;

/**
 * Holder for the boolean type
 */
public class BooleanHolder extends Holder {
}
