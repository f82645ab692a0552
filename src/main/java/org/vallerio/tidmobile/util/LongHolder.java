package org.vallerio.tidmobile.util;

/**
 * Holder for the long type
 */
public class LongHolder extends Holder {
}
