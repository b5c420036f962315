/*
 * Tests the TabHeader plug-in by starting a CraftServer rooted in a temporary plugins folder,
 * joining players, dispatching commands and checking the header and footer each player's
 * connection last received. Calling start() again builds a new server on the same folder, as a
 * restart does, so config saved by a command must be read back.
 */
package me.lanrovik.tabheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.craftbukkit.v1_8_R1.CraftServer;
import org.bukkit.craftbukkit.v1_8_R1.entity.CraftPlayer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TabHeaderTest {

	/**
	 * Text the default config is expected to show, with colour codes already as §.
	 */
	private static final String HEADER = "§6Welcome to the server", FOOTER = "§7Have fun";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private CraftServer server;

	private CraftPlayer alex;

	/**
	 * Alex joins before enable(), so the plug-in must show the text to players already online when
	 * it is enabled.
	 */
	private void start() throws Exception {
		server = new CraftServer(folder.getRoot());
		alex = server.join("Alex");
		server.enable();
	}

	/**
	 * Null for both means no header packet ever reached that player.
	 */
	private static void assertShown(CraftPlayer player, String header, String footer) {
		assertEquals(header, player.getHandle().playerConnection.header);
		assertEquals(footer, player.getHandle().playerConnection.footer);
	}

	@Test
	public void enableShowsTheConfig() throws Exception {
		start();
		assertShown(alex, HEADER, FOOTER);
	}

	@Test
	public void joinShowsTheConfig() throws Exception {
		start();
		assertShown(server.join("Kim"), HEADER, FOOTER);
	}

	@Test
	public void commandsSaveAndShowToEveryone() throws Exception {
		start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard output is captured so the check below can see whether a usage message was
		// printed, which happens when onCommand returns false.
		System.setOut(new PrintStream(out));
		// The & code should become §, while quotes and backslashes must reach the client
		// literally.
		server.dispatch("console", "header &aHi \"you\" \\o/");
		assertShown(alex, "§aHi \"you\" \\o/", FOOTER);
		assertFalse(out.toString().contains("Usage"));
		// Restarting before the footer command checks that the new header was saved, not only
		// shown.
		start();
		server.dispatch("console", "footer Bye now");
		assertShown(alex, "§aHi \"you\" \\o/", "Bye now");
		start();
		assertShown(alex, "§aHi \"you\" \\o/", "Bye now");
	}

	@Test
	public void commandsNeedThePermissionAndText() throws Exception {
		start();
		// Alex is refused because players hold no permissions, and the console's footer has no
		// text, so neither changes the display.
		server.dispatch("Alex", "header mine");
		server.dispatch("console", "footer");
		assertShown(alex, HEADER, FOOTER);
	}

	@Test
	public void disabledShowsNothingButCommands() throws Exception {
		// The config is written before start, so the plug-in finds it and does not replace it with
		// the default.
		Files.write(folder.newFolder("TabHeader").toPath().resolve("config.yml"), "enabled: false\nheader: h\nfooter: f".getBytes());
		start();
		CraftPlayer kim = server.join("Kim");
		assertShown(alex, null, null);
		assertShown(kim, null, null);
		server.dispatch("console", "header new");
		// Even when disabled, the command saves its text and shows both parts to online players.
		assertShown(alex, "new", "f");
	}

	@Test
	public void staticCallsShowTextAsGiven() throws Exception {
		start();
		CraftPlayer sam = server.join("Sam");
		// The static calls send text unchanged, with no & translation, and only to the named
		// players.
		TabHeader.sendHeaderAndFooter("&aA", "B", alex);
		assertShown(alex, "&aA", "B");
		assertShown(sam, HEADER, FOOTER);
		TabHeader.broadcastHeaderAndFooter("C", "D");
		assertShown(alex, "C", "D");
		assertShown(sam, "C", "D");
	}
}
