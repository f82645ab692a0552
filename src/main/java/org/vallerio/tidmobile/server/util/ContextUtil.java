package org.vallerio.tidmobile.server.util;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.cfg.PropertyNotFound;
import org.vallerio.tidmobile.context.Context;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;

/**
 * Reads from the context of the user what the start of each request keeps in it: the device of
 * the user, the language, the current operation and the addresses of the request and of the
 * application.
 */
public class ContextUtil {

	private static Logger log = Logger.getLogger(ContextUtil.class.getName());

	/** Context element holding the Device of the user */
	public static final String USER_DEVICE = "_MYMW_DEVICE";

	/**
	 * Context element holding the language of the user, as a locale name ("es", "en_US"): the
	 * first language of the request's Accept-Language header
	 */
	public static final String USER_LANGUAGE = "_MYMW_LANGUAGE";

	/** Context element holding the name of the operation being run */
	public static final String CURRENT_OP = "_MYMW_TMP_OP";

	/**
	 * Context element holding the directory of the application in the file system, ending with
	 * the separator, that relative file paths (images) are read from
	 */
	public static final String APPL_DOCUMENT_ROOT = "_MYMW_APPL_DOC_ROOT";

	/** Context element holding the address (URL with its query) the user asked for */
	public static final String REMOTE_ADDR = "_MYMW_REMOTE_ADDR";

	/** Setting with the language of the users whose request names none */
	public static final String DEFAULT_LANGUAGE_KEY = "LiteralsManager/Default_Language";

	/**
	 * Gets the device of the user
	 */
	public static Device getUserDevice(Context ctx) {
		// Null when no device was stored in the context. The capability getters below need one: a
		// call on a null device is not caught by their DeviceManagerException handlers.
		return (Device) ctx.getElement(USER_DEVICE);
	}

	/**
	 * Gets a capability of the device of the user, or null when the device does not define it
	 */
	public static String getUserDeviceCapability(String name, Context ctx) {
		try {
			return getUserDevice(ctx).getCapabilityValue(name);
		} catch (DeviceManagerException e) {
			// An undefined capability is expected, so it is logged at debug level only and turned
			// into null.
			log.debug(e.getMessage());
			return null;
		}
	}

	/**
	 * Gets a numeric capability of the device of the user, or 0 when the device does not define it
	 */
	public static int getUserDeviceCapabilityAsInt(String name, Context ctx) {
		try {
			return getUserDevice(ctx).getCapabilityValueAsInt(name);
		} catch (DeviceManagerException e) {
			log.debug(e.getMessage());
			// The fallback 0 cannot be told apart from a capability whose value is 0.
			return 0;
		}
	}

	/**
	 * Gets a "true"/"false" capability of the device of the user, or false when the device does not
	 * define it
	 */
	public static boolean getUserDeviceCapabilityAsBoolean(String name, Context ctx) {
		try {
			return getUserDevice(ctx).getCapabilityValueAsBoolean(name);
		} catch (DeviceManagerException e) {
			log.debug(e.getMessage());
			// The fallback false cannot be told apart from a capability set to "false".
			return false;
		}
	}

	/**
	 * Gets the language of the user: the one of the request, or else the default language of the
	 * settings (null when neither is known)
	 */
	public static String getUserLanguage(Context ctx) {
		String language = (String) ctx.getElement(USER_LANGUAGE);
		// An empty language counts as missing, the same as null.
		if (language == null || language.length() == 0) {
			try {
				language = Configuration.getInstance().find(DEFAULT_LANGUAGE_KEY);
			} catch (PropertyNotFound e) {
				// A missing setting is logged, not thrown: callers get null and must handle it.
				log.error(e.getMessage());
				language = null;
			}
		}
		return language;
	}

	/**
	 * Gets the directory of the application in the file system, ending with the separator
	 */
	public static String getApplDocumentRoot(Context ctx) {
		return (String) ctx.getElement(APPL_DOCUMENT_ROOT);
	}

	/**
	 * Gets the name of the operation being run
	 */
	public static String getCurrentOP(Context ctx) {
		return (String) ctx.getElement(CURRENT_OP);
	}

	/**
	 * Gets the address the user asked for, the same request the page answers
	 */
	public static String getRemoteAddr(Context ctx) {
		return (String) ctx.getElement(REMOTE_ADDR);
	}
}
