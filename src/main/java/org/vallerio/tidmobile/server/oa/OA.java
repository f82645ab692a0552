package org.vallerio.tidmobile.server.oa;

import org.vallerio.tidmobile.context.Context;

/**
 * An application action (OA): code of the application run on the context of the user, e.g. to
 * put in it the options of the next menu of a chained menu. It is registered in the settings as
 * "OA/&lt;name&gt;=&lt;class&gt;"; the class has a public constructor without arguments.
 */
public interface OA {

	/**
	 * Runs the action on the context of the user
	 *
	 * @throws OAException when the action fails
	 */
	public void execute(Context ctx) throws OAException;
}
