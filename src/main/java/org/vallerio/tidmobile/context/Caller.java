package org.vallerio.tidmobile.context;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Reads a value from an object along a dotted path such as "0.name" or "user.address.city".
 * Each step takes, from the value reached so far, the element of that index (List or array),
 * the entry of that key (Map), the value of the getter (getX or isX) or the result of the
 * method of that name taking no arguments.
 */
public class Caller {

	/**
	 * @param obj the object the path starts from
	 * @param path dotted path of indexes, keys, properties or methods
	 * @return the value reached, or null when a step finds nothing (a null value, an index out of
	 *         range, a missing key or member)
	 */
	public static Object call(Object obj, String path) {
		Object current = obj;
		// split drops trailing empty steps, so "a.b." reads as "a.b". An empty path gives one
		// empty step.
		String[] steps = path.split("\\.");
		// Stops at the first null, so a null anywhere along the path gives null rather than an
		// exception.
		for (int i = 0; i < steps.length && current != null; i++) {
			current = step(current, steps[i]);
		}
		return current;
	}

	private static Object step(Object obj, String name) {
		if (obj instanceof Map) {
			return ((Map) obj).get(name);
		}
		// A non-numeric step on a List falls back to a method: "size" gives list.size(). Arrays
		// only have Object's methods, so "length" gives null.
		if (obj instanceof List || obj.getClass().isArray()) {
			int index;
			try {
				index = Integer.parseInt(name);
			} catch (NumberFormatException e) {
				return invoke(obj, name);
			}
			if (obj instanceof List) {
				List list = (List) obj;
				// Negative and out-of-range indexes give null, not an exception.
				return (index >= 0 && index < list.size()) ? list.get(index) : null;
			}
			return (index >= 0 && index < Array.getLength(obj)) ? Array.get(obj, index) : null;
		}
		return invoke(obj, name);
	}

	/**
	 * Calls getName(), isName() or name(), the first the class has.
	 */
	private static Object invoke(Object obj, String name) {
		if (name.length() == 0) {
			return null;
		}
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// Order matters. For "active", getActive wins over isActive, and isActive wins over
		// active().
		String[] candidates = { "get" + cap, "is" + cap, name };
		for (int i = 0; i < candidates.length; i++) {
			Method m;
			try {
				// Only public methods are found, inherited ones included.
				m = obj.getClass().getMethod(candidates[i], new Class[0]);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				return m.invoke(obj, new Object[0]);
			} catch (Exception e) {
				// A method that exists but throws is rethrown wrapped, unlike a missing one, which
				// gives null.
				throw new org.vallerio.util.RuntimeException("Error calling " + candidates[i]
						+ " on " + obj.getClass().getName(), e);
			}
		}
		return null;
	}
}
