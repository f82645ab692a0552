package org.vallerio.tidmobile.util;

/**
 * Holder for the int type
 */
public class IntHolder extends Holder {
}
