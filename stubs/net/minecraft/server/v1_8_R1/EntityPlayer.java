// Stand-in for the 1.8 server's EntityPlayer.
package net.minecraft.server.v1_8_R1;

public class EntityPlayer {

	public PlayerConnection playerConnection;

	public EntityPlayer(String name) {
		playerConnection = new PlayerConnection(name);
	}
}
