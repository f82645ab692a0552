package org.vallerio.tidmobile.devmgt.exception;

/**
 * Raised when the device manager cannot answer a question about a device, e.g. a capability
 * that no device along the fall-back chain defines
 */
public class DeviceManagerException extends Exception {

	/**
	 * Carries a message only; no cause exception is kept.
	 */
	public DeviceManagerException(String message) {
		super(message);
	}
}
