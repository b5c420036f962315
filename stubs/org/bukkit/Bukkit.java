// Stand-in for the Bukkit API's Bukkit.
package org.bukkit;

import java.util.Collection;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.entity.Player;

public final class Bukkit {

	private static CraftServer server;

	/**
	 * Bukkit refuses to replace a set server; this stub overwrites it, allowing restarts.
	 */
	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static CraftServer getServer() {
		return server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
}
