package org.vallerio.tidmobile.context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The user's context: named elements (request parameters, bound data, the device, state the
 * writers keep between requests), each kept in one scope. The start keeps one per HTTP session.
 */
public class Context implements ContextScopes {

	/**
	 * Scope number (Integer) to its map of element name to value.
	 */
	private Map scopes;

	public Context() {
		this.scopes = new HashMap();
	}

	private Map getScope(int scope) {
		// Created on first use, so even a read adds an empty map for that scope.
		Map elements = (Map) scopes.get(new Integer(scope));
		if (elements == null) {
			elements = new HashMap();
			scopes.put(new Integer(scope), elements);
		}
		return elements;
	}

	/**
	 * Gets an element, looked up in the request scope first, then in the session scope and then
	 * in any other scope it was set in (ChainedMenuUtil keeps its steps in scope 4).
	 * @param name element name
	 * @return the value, or null when there is none
	 */
	public Object getElement(String name) {
		Map request = getScope(REQUEST_SCOPE);
		// containsKey rather than a null check, so a name set to null in request scope hides every
		// other scope and gives null.
		if (request.containsKey(name)) {
			return request.get(name);
		}
		// A null in session scope counts as missing, and the search goes on.
		Object value = getScope(SESSION_SCOPE).get(name);
		// Scopes are visited in HashMap order, so when a name is in several other scopes, which
		// one wins is not fixed.
		Iterator it = scopes.values().iterator();
		while (value == null && it.hasNext()) {
			value = ((Map) it.next()).get(name);
		}
		return value;
	}

	/**
	 * Gets an element that may be missing.
	 * @param name element name
	 * @return the value, or null when there is none
	 */
	public Object getOptionalElement(String name) {
		return getElement(name);
	}

	/**
	 * Gets an element of one scope only.
	 * @param name element name
	 * @param scope one of the ContextScopes constants
	 * @return the value, or null when that scope has none
	 */
	public Object getOptionalElementInScope(String name, int scope) {
		return getScope(scope).get(name);
	}

	/**
	 * Sets an element in the session scope.
	 */
	public void setElement(String name, Object value) {
		setElement(name, value, SESSION_SCOPE);
	}

	/**
	 * Sets an element in the given scope.
	 * @param scope one of the ContextScopes constants
	 */
	public void setElement(String name, Object value, int scope) {
		getScope(scope).put(name, value);
	}

	/**
	 * Removes an element from every scope.
	 */
	public void removeElement(String name) {
		Iterator it = scopes.values().iterator();
		while (it.hasNext()) {
			((Map) it.next()).remove(name);
		}
	}
}
