// Stand-in for the Bukkit API's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private Logger logger;

	private Path configFile;

	private Map<String, Object> config;

	public void init(String name, File dataFolder) {
		logger = Logger.getLogger(name);
		configFile = new File(dataFolder, "config.yml").toPath();
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public CraftServer getServer() {
		return Bukkit.getServer();
	}

	public Logger getLogger() {
		return logger;
	}

	public void saveDefaultConfig() {
		try {
			if (!Files.exists(configFile)) {
				Files.createDirectories(configFile.getParent());
				Files.copy(getClass().getResourceAsStream("/config.yml"), configFile);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public FileConfiguration getConfig() {
		try {
			if (config == null) {
				// A missing file throws here, whereas Bukkit loads an empty config with the jar's
				// defaults.
				config = new Yaml().load(new String(Files.readAllBytes(configFile), "UTF-8"));
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return new FileConfiguration(config);
	}

	public void saveConfig() {
		try {
			Files.write(configFile, new Yaml().dump(config).getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
