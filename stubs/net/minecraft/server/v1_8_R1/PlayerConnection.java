// Stand-in for the 1.8 server's PlayerConnection: keeps what the client shows.
package net.minecraft.server.v1_8_R1;

public class PlayerConnection {

	private final String name;

	public String header;

	public String footer;

	public PlayerConnection(String name) {
		this.name = name;
	}

	public void sendPacket(Packet packet) {
		PacketPlayOutPlayerListHeaderFooter tab = (PacketPlayOutPlayerListHeaderFooter) packet;
		header = tab.a;
		footer = tab.b;
		System.out.println(name + " sees " + header + " | " + footer);
	}
}
