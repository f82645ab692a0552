package org.vallerio.tidmobile.devmgt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.vallerio.tidmobile.devmgt.bean.Device;
import org.vallerio.tidmobile.devmgt.exception.DeviceNotFoundException;

/**
 * Finds the device of a User-Agent among the devices of the device data file (a properties
 * file whose keys start with the device id, e.g. "nokia_6310i.userAgents",
 * "nokia_6310i.capability.displayWidth"). Each device lists the User-Agent substrings it answers
 * to in "id.userAgents", separated by "|"; an agent that contains none gets the device "generic".
 */
public class DeviceManager {

	/** Id of the device given to the agents that match no device */
	public static final String GENERIC = "generic";

	private static Logger log = Logger.getLogger(DeviceManager.class.getName());

	/**
	 * Device manager loaded when the application starts
	 */
	private static DeviceManager instance = null;

	/** id -> Device */
	private Map devices = new HashMap();

	/** User-Agent substring -> device id */
	private Map agents = new HashMap();

	private DeviceManager(Properties props) {
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			// Every key needs a dot. Without one, substring throws and the whole load fails.
			// "a.b.c" gives id "a".
			String id = key.substring(0, key.indexOf('.'));
			if (!devices.containsKey(id)) {
				// Each device is built once, from the whole property set, when the first of its
				// keys is seen.
				devices.put(id, new Device(this, id, props));
			}
			if (key.equals(id + ".userAgents")) {
				StringTokenizer st = new StringTokenizer(props.getProperty(key), "|");
				while (st.hasMoreTokens()) {
					// A substring listed by two devices keeps the last put. Properties order is
					// not fixed, so which device gets it is not fixed either.
					agents.put(st.nextToken().trim(), id);
				}
			}
		}
		log.info(devices.size() + " devices loaded");
	}

	/**
	 * Loads the device data file; the start servlet calls it once with the stream of
	 * WEB-INF/devices/devices.properties
	 */
	public static void init(InputStream in) throws IOException {
		Properties props = new Properties();
		props.load(in);
		// Replaces any earlier instance. The stream stays open for the caller to close.
		instance = new DeviceManager(props);
	}

	/**
	 * Returns the device manager loaded by init
	 */
	public static DeviceManager getInstance() {
		return instance;
	}

	/**
	 * Gets the device of a User-Agent: the device with the longest User-Agent substring the agent
	 * contains, or the generic device when it contains none (or is null)
	 */
	public Device getDevice(String userAgent) {
		String id = GENERIC;
		int length = 0;
		if (userAgent != null) {
			for (Iterator it = agents.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String pattern = (String) entry.getKey();
				// Strict >, so among equal-length matches the first found in HashMap order wins.
				// An agent containing both "Nokia" and "Nokia6310i" gets the device of
				// "Nokia6310i".
				if (pattern.length() > length && userAgent.indexOf(pattern) != -1) {
					id = (String) entry.getValue();
					length = pattern.length();
				}
			}
		}
		log.debug("User-Agent " + userAgent + " is device " + id);
		// If the data file defines no "generic" device, an agent matching nothing gets null.
		return (Device) devices.get(id);
	}

	/**
	 * Gets a device by its id
	 *
	 * @throws DeviceNotFoundException when the device data file has no such device
	 */
	public Device getDeviceById(String id) throws DeviceNotFoundException {
		Device device = (Device) devices.get(id);
		if (device == null) {
			throw new DeviceNotFoundException("Device not found: " + id);
		}
		return device;
	}
}
