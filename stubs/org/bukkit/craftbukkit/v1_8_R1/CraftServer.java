// Stand-in for the Minecraft 1.8 server: runs the plug-in that plugin.yml names; main() reads console lines.
package org.bukkit.craftbukkit.v1_8_R1;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

	private final File pluginsFolder;

	private final List<Listener> listeners = new ArrayList<>();

	private final Map<String, CraftPlayer> players = new LinkedHashMap<>();

	private Map<String, Object> description;

	private JavaPlugin plugin;

	private final CommandSender console = new CommandSender() {

		public boolean hasPermission(String permission) {
			return true;
		}

		public void sendMessage(String message) {
			System.out.println("to console: " + message);
		}
	};

	public CraftServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	/**
	 * Bukkit returns a separate PluginManager; this stub returns the server itself.
	 */
	public CraftServer getPluginManager() {
		return this;
	}

	public Plugin getPlugin(String name) {
		return name.equals(description.get("name")) ? plugin : null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public Collection<CraftPlayer> getOnlinePlayers() {
		return players.values();
	}

	public void enable() throws ReflectiveOperationException {
		description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		String name = (String) description.get("name");
		listeners.clear();
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(name, new File(pluginsFolder, name));
		plugin.onEnable();
	}

	public CraftPlayer join(String name) throws ReflectiveOperationException {
		CraftPlayer player = new CraftPlayer(name);
		players.put(name, player);
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				// Unlike Bukkit, only join handlers run, in getMethods order, with priority
				// ignored.
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0] == PlayerJoinEvent.class) {
					m.invoke(listener, new PlayerJoinEvent(player));
				}
			}
		}
		return player;
	}

	// The console holds every permission, players none.
	public void dispatch(String senderName, String commandLine) {
		// Unlike Bukkit, this never checks a permission plugin.yml gives the command, and the
		// usage reply ignores any usage text there.
		CommandSender sender = senderName.equals("console") ? console : players.get(senderName);
		String[] words = commandLine.split(" ");
		if (sender != null && ((Map<?, ?>) description.get("commands")).containsKey(words[0])
				&& !plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("Usage: /" + words[0]);
		}
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("plugins"));
		server.enable();
		Scanner in = new Scanner(System.in);
		while (in.hasNextLine()) {
			String[] words = in.nextLine().split(" ", 2);
			if (words[0].equals("reload")) {
				server.enable();
			} else if (words[0].equals("join")) {
				server.join(words[1]);
			} else {
				server.dispatch(words[0], words[1]);
			}
		}
	}
}
