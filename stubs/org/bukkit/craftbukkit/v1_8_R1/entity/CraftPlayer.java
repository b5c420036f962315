// Stand-in for the 1.8 server's CraftPlayer: a player without permissions.
package org.bukkit.craftbukkit.v1_8_R1.entity;

import org.bukkit.entity.Player;

import net.minecraft.server.v1_8_R1.EntityPlayer;

public class CraftPlayer implements Player {

	private final String name;

	private final EntityPlayer handle;

	public CraftPlayer(String name) {
		this.name = name;
		handle = new EntityPlayer(name);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	/**
	 * Always false here, while Bukkit grants ops and assigned permissions.
	 */
	public boolean hasPermission(String permission) {
		return false;
	}

	public void sendMessage(String message) {
		System.out.println("to " + name + ": " + message);
	}
}
