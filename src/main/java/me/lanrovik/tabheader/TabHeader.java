/*
 * A Bukkit plugin that sets the tab-list header and footer shown to players. On enable it checks
 * whether ProtocolLib is present, saves the default config, registers itself for join events, and
 * sends the configured text to everyone online if "enabled" is true. Each send uses a ProtocolLib
 * packet when that plugin was found, otherwise reflection on server classes under a version-named
 * package. The /header and /footer commands write the config, save it and resend to all online
 * players. A static instance lets other code call the public static helpers.
 */
package me.lanrovik.tabheader;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TabHeader extends JavaPlugin implements Listener {

	private boolean protocollib;

	private boolean enable;

	private static TabHeader instance;

	public void onEnable() {

		// The static helpers dereference this, so they throw until onEnable has run.
		TabHeader.instance = this;

		// Must precede any send, because send picks its path from the protocollib flag set here.
		loadProtocolLib();
		saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);

		// Read only once, and only onJoin checks it; update() and the static helpers send
		// regardless.
		enable = getConfig().getBoolean("enabled");

		if (enable == true) {

			for (Player p : Bukkit.getOnlinePlayers()) {
				send(p, getHeader(), getFooter());
			}

		}

	}

	public static void sendHeaderAndFooter(String header, String footer, Player p) {
		instance.send(p, header, footer);
	}

	/**
	 * Unlike getHeader/getFooter, this passes text through without turning '&' into '§'.
	 */
	public static void broadcastHeaderAndFooter(String header, String footer) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			sendHeaderAndFooter(header, footer, p);
		}
	}

	private void update() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			send(p, getHeader(), getFooter());
		}
	}

	private void send(Player p, String h, String f) {
		if (this.protocollib) {
			sendPacket(p, h, f);
		} else {
			sendNMSPacket(p, h, f);
		}
	}

	/**
	 * Only checks that a plugin named ProtocolLib is registered, not whether it is enabled.
	 */
	private void loadProtocolLib() {
		Plugin p = getServer().getPluginManager().getPlugin("ProtocolLib");
		if (p == null) {
			protocollib = false;
			getLogger().info("Attempting to use NMS for headers/footers.");
		} else {
			protocollib = true;
			getLogger().info("Using ProtocolLib for headers/footers");
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onJoin(PlayerJoinEvent e) {

		if (!enable) {
			return;
		}

		send(e.getPlayer(), getHeader(), getFooter());
	}

	private String getHeader() {
		// Every ampersand is replaced, so "&aHi & bye" becomes "§aHi § bye".
		return getConfig().getString("header").replace("&", "§");
	}

	private String getFooter() {
		return getConfig().getString("footer").replace("&", "§");
	}

	private void setHeader(String s) {
		getConfig().set("header", s);
		saveConfig();
		update();
	}

	private void setFooter(String s) {
		getConfig().set("footer", s);
		saveConfig();
		update();
	}

	/**
	 * Takes the last segment of the server class's package, so a package ending in X yields
	 * "net.minecraft.server.X." plus the name. Returns null on failure, which makes the later
	 * newInstance throw inside sendNMSPacket's catch.
	 */
	private static Class<?> getNMSClass(String ClassName) {
		String name = Bukkit.getServer().getClass().getPackage().getName();
		String version = name.substring(name.lastIndexOf('.') + 1) + ".";
		String className = "net.minecraft.server." + version + ClassName;
		Class<?> c = null;
		try {
			c = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return c;
	}

	private void sendPacket(Player p, String h, String f) {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.PLAYER_LIST_HEADER_FOOTER);
		// Chat component slot 0 holds the header and slot 1 the footer.
		packet.getChatComponents().write(0, WrappedChatComponent.fromText(h));
		packet.getChatComponents().write(1, WrappedChatComponent.fromText(f));
		try {
			ProtocolLibrary.getProtocolManager().sendServerPacket(p, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendNMSPacket(Player p, String h, String f) {
		Class<?> pClass = getNMSClass("PacketPlayOutPlayerListHeaderFooter");
		Class<?> packetClass = getNMSClass("Packet");
		Class<?> cs = getNMSClass("ChatSerializer");

		try {
			Object packet = pClass.newInstance();
			// A null header becomes the literal text "null", since escapeJson returns null and
			// string concatenation prints it.
			String headerJSON = "{\"text\": \"" + escapeJson(h) + "\"}";
			String footerJSON = "{\"text\": \"" + escapeJson(f) + "\"}";
			Object header = cs.getMethod("a", String.class).invoke(null, headerJSON);
			Object footer = cs.getMethod("a", String.class).invoke(null, footerJSON);
			setDeclaredField(packet, "a", header);
			setDeclaredField(packet, "b", footer);
			// getField only sees public fields, so playerConnection must be public on the handle's
			// class.
			Object o = getField(getHandle(p), "playerConnection");
			Method m = o.getClass().getDeclaredMethod("sendPacket", packetClass);
			m.invoke(o, packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Escapes text so it stays inside a JSON string literal
	private static String escapeJson(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again: a"b becomes a\"b.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public void setDeclaredField(Object o, String name, Object s) {
		try {
			// getDeclaredField finds only fields declared on the object's own class, not inherited
			// ones.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, s);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public Object getField(Object o, String name) {
		try {
			Field f = o.getClass().getField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null when lookup or invocation fails, which leads to a NullPointerException in
	 * sendNMSPacket's try block.
	 */
	public Object getHandle(Object o) {
		try {
			Method m = o.getClass().getMethod("getHandle");
		try {
			return m.invoke(o);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			e.printStackTrace();
		}
		} catch (NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Arguments are joined by single spaces, so ["&aWelcome", "all"] stores "&aWelcome all". The
	 * raw '&' text goes into the config, and translation happens on each read.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String args[]) {
		if (!sender.hasPermission("header.change")) {
			sender.sendMessage("§cYou don't have permission to do this!");
			return false;
		}
		if (args.length == 0) {
			sender.sendMessage("§4Usage: /" + label + " [" + label + "]");
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (String s : args) {
			sb.append(s).append(" ");
		}
		String m = sb.toString().trim();
		if (cmd.getName().equalsIgnoreCase("header")) {
			this.setHeader(m);
		} else if (cmd.getName().equalsIgnoreCase("footer")) {
			this.setFooter(m);
		}
		// Uses the typed label, not the command name, in the reply and translates '&' only for
		// display.
		sender.sendMessage(
				"§7Set " + label + " to §b" + m.replace("&", "§"));
		return true;
	}

}
