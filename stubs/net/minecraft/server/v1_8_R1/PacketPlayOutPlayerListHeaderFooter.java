// Stand-in for the 1.8 server's tab list packet.
package net.minecraft.server.v1_8_R1;

public class PacketPlayOutPlayerListHeaderFooter implements Packet {

	String a;

	String b;
}
