package org.vallerio.tidmobile.server.oa;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.cfg.Configuration;
import org.vallerio.tidmobile.cfg.PropertyNotFound;
import org.vallerio.tidmobile.context.Context;

/**
 * Runs the application actions by name. The settings map each name to the class of its action:
 * "OA/&lt;name&gt;=&lt;class implementing OA&gt;".
 */
public class OAController {

	private static Logger log = Logger.getLogger(OAController.class.getName());

	/** Prefix of the settings naming the action classes */
	private static final String OA_SECTION = "OA/";

	private static OAController instance = new OAController();

	private OAController() {
	}

	public static OAController getInstance() {
		// Created eagerly when the class loads, so every caller shares one controller; it keeps no
		// state of its own.
		return instance;
	}

	/**
	 * Runs on the context the action registered under the name
	 *
	 * @throws OAException when no action is registered under the name, its class cannot be
	 *             created as an OA, or the action fails
	 */
	public void executeOA(String name, Context ctx) throws OAException {
		String className;
		try {
			className = Configuration.getInstance().find(OA_SECTION + name);
		} catch (PropertyNotFound e) {
			throw new OAException("No application action registered as " + name, e);
		}
		OA oa;
		try {
			// A new instance is made on every call, so an action keeps no state between runs. The
			// class needs a public no-argument constructor and must implement OA; a missing class
			// or a failed cast also ends here as OAException.
			oa = (OA) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new OAException("Cannot create the application action " + name + " (" + className + ")", e);
		}
		log.debug("Running the application action " + name);
		try {
			// Only unchecked exceptions are wrapped here; an OAException thrown by the action
			// passes through unchanged.
			oa.execute(ctx);
		} catch (RuntimeException e) {
			throw new OAException("The application action " + name + " failed: " + e.getMessage(), e);
		}
	}
}
