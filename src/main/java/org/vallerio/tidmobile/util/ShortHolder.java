package org.vallerio.tidmobile.util;

/**
 * Holder for the short type
 */
public class ShortHolder extends Holder {
}
