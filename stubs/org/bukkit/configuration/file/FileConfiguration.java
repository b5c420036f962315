// Stand-in for the Bukkit API's FileConfiguration: config.yml's keys.
package org.bukkit.configuration.file;

import java.util.Map;
import java.util.Objects;

public class FileConfiguration {

	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	/**
	 * A missing key gives false here; Bukkit falls back to the bundled config.yml's default.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public String getString(String path) {
		return Objects.toString(values.get(path), null);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}
}
