package org.vallerio.tidmobile.devmgt.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.vallerio.tidmobile.devmgt.DeviceManager;
import org.vallerio.tidmobile.devmgt.exception.DeviceManagerException;
import org.vallerio.tidmobile.devmgt.exception.DeviceNotFoundException;

/**
 * A device of the device data file: its capabilities by name, its capability groups and the
 * device it falls back to. A capability or group the device does not define is taken from the
 * device it falls back to, and so on up to the root device, which falls back to none.
 */
public class Device {

	private DeviceManager manager;

	private String id;

	/** Id of the device this one falls back to; null for the root */
	private String fallBack = null;

	/** capability name -> value */
	private Map capabilities = new HashMap();

	/** group name -> Map of the names listed for it */
	private Map groups = new HashMap();

	/** Names of the families the device belongs to (e.g. "PcDevice") */
	private List families = new ArrayList();

	/**
	 * Builds the device from its entries of the device data file, the keys that start with its
	 * id: "id.fallBack", "id.belongsTo" (a comma separated list), "id.capability.name" and
	 * "id.group.name" (a comma separated list)
	 */
	public Device(DeviceManager manager, String id, Properties props) {
		this.manager = manager;
		this.id = id;
		String prefix = id + ".";
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// The prefix includes the dot, so device "nokia" skips the keys of "nokia_6310i".
			if (!key.startsWith(prefix)) {
				continue;
			}
			String field = key.substring(prefix.length());
			// Values are trimmed. A capability with no value is stored as an empty string, still
			// counts as defined, and stops the fall-back search.
			String value = props.getProperty(key).trim();
			if (field.equals("fallBack")) {
				fallBack = value;
			} else if (field.equals("belongsTo")) {
				families.addAll(split(value).keySet());
			} else if (field.startsWith("capability.")) {
				capabilities.put(field.substring("capability.".length()), value);
			} else if (field.startsWith("group.")) {
				groups.put(field.substring("group.".length()), split(value));
			}
		}
	}

	/**
	 * Each name of a comma separated list, mapped to itself
	 */
	private static Map split(String list) {
		Map names = new HashMap();
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens()) {
			String name = st.nextToken().trim();
			// Empty names are dropped, so "gif, ,png," gives {gif=gif, png=png}.
			if (name.length() > 0) {
				names.put(name, name);
			}
		}
		return names;
	}

	public String getId() {
		return id;
	}

	/**
	 * The device this one falls back to, or null for the root
	 */
	private Device getFallBackDevice() throws DeviceNotFoundException {
		if (fallBack == null) {
			return null;
		}
		// Resolved on each call, so a fallBack naming an unknown id fails only when a lookup
		// reaches it. The chain must end at a device with no fallBack, or these loops never end.
		return manager.getDeviceById(fallBack);
	}

	/**
	 * Gets the value of a capability, from this device or the first one along the fall-back chain
	 * that defines it
	 *
	 * @throws DeviceManagerException when no device along the chain defines it
	 */
	public String getCapabilityValue(String name) throws DeviceManagerException {
		// The first device that defines the name wins, so a device overrides any value further up
		// its chain.
		for (Device device = this; device != null; device = device.getFallBackDevice()) {
			String value = (String) device.capabilities.get(name);
			if (value != null) {
				return value;
			}
		}
		throw new DeviceManagerException("Capability " + name + " not defined for device " + id);
	}

	/**
	 * Gets a capability whose value is "true" or "false"
	 */
	public boolean getCapabilityValueAsBoolean(String name) throws DeviceManagerException {
		// True only for "true", ignoring case. Any other text, such as "yes" or "1", gives false.
		return Boolean.valueOf(getCapabilityValue(name)).booleanValue();
	}

	/**
	 * Gets a capability whose value is a number
	 */
	public int getCapabilityValueAsInt(String name) throws DeviceManagerException {
		// A value that is not a decimal int throws NumberFormatException, not
		// DeviceManagerException.
		return Integer.parseInt(getCapabilityValue(name));
	}

	/**
	 * Gets the values of a capability group, from this device or the first one along the
	 * fall-back chain that defines the group (a group is taken whole, never merged). The map has
	 * one key per name listed for the group in the device data file, each mapped to itself, so a
	 * caller asks with containsKey whether the device supports a name: e.g. the group
	 * "imageFormatSupport" of a device listing "gif, jpg, png" is {gif=gif, jpg=jpg, png=png}.
	 * A group listed empty gives an empty map.
	 *
	 * @throws DeviceManagerException when no device along the chain defines the group
	 */
	public Map getCapabilityGroupValues(String group) throws DeviceManagerException {
		for (Device device = this; device != null; device = device.getFallBackDevice()) {
			Map values = (Map) device.groups.get(group);
			if (values != null) {
				// The device's own map is returned, so a caller that changes it changes the
				// device.
				return values;
			}
		}
		throw new DeviceManagerException("Capability group " + group + " not defined for device " + id);
	}

	/**
	 * Tells whether the device is the given one or falls back to it, directly or along the chain
	 *
	 * @throws DeviceNotFoundException when a device of the chain falls back to an unknown id
	 */
	public boolean inheritsFrom(String deviceId) throws DeviceManagerException {
		for (Device device = this; device != null; device = device.getFallBackDevice()) {
			// The device's own id counts, so inheritsFrom(getId()) is true.
			if (device.id.equals(deviceId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the device, or one along its fall-back chain, belongs to the given family
	 * (e.g. "PcDevice" for desktop browsers)
	 *
	 * @throws DeviceNotFoundException when a device of the chain falls back to an unknown id
	 */
	public boolean belongsTo(String family) throws DeviceManagerException {
		for (Device device = this; device != null; device = device.getFallBackDevice()) {
			// Families of every device along the chain count, not only this device's own.
			if (device.families.contains(family)) {
				return true;
			}
		}
		return false;
	}
}
