package org.vallerio.tidmobile.context;

/**
 * Scopes of the elements kept in a Context.
 */
public interface ContextScopes {

	/**
	 * Elements kept for the user's whole session. setElement without a scope uses it.
	 */
	public static final int SESSION_SCOPE = 1;

	/**
	 * Elements the writers leave for one another while a page is written.
	 */
	public static final int REQUEST_SCOPE = 2;
}
