package org.vallerio.tidmobile.devmgt.exception;

/**
 * Raised when a device id, e.g. the one a device falls back to, names no device of the
 * device data file
 */
public class DeviceNotFoundException extends DeviceManagerException {

	/**
	 * Being a DeviceManagerException, it is also taken by any catch of that type.
	 */
	public DeviceNotFoundException(String message) {
		super(message);
	}
}
