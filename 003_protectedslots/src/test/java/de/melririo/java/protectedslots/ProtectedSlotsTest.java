package de.melririo.java.protectedslots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melririo.java.permissionmanager.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import net.risingworld.api.Launcher;
import net.risingworld.api.Plugin;
import net.risingworld.api.events.player.PlayerConnectEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ProtectedSlots as the stand-in host loads it, with or without PermissionManager. In
 * permissions.yml hank (8) holds protectedslots.login and ivan (9) is known without it.
 */
class ProtectedSlotsTest {

	static final String USERS = "users:\n  8:\n    group: [default]\n    permissions: [protectedslots.login]\n"
			+ "  9:\n    group: [default]\n    permissions: []\n";

	@TempDir
	Path dir;

	static Path location(Class<?> plugin) throws Exception {
		return Paths.get(plugin.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/**
	 * Starts a server with the settings given (null: the defaults), lets the online players join
	 * while there is room, sets the player limit and tells whether the joining player is kicked.
	 */
	boolean kicked(boolean withPermissionManager, String settings, int max, String joining, String... online) throws Exception {
		// A fresh server folder per call, so calls never see each other's files.
		Path folder = Files.createTempDirectory(dir, "server");
		Files.createDirectories(folder.resolve("plugins/PermissionManager"));
		// Written before the start, so PermissionManager reads these users instead of writing its
		// own file.
		Files.writeString(folder.resolve("plugins/PermissionManager/permissions.yml"), USERS);
		if (settings != null) {
			Files.createDirectories(folder.resolve("plugins/ProtectedSlots"));
			// When settings are given, they replace the defaults psConfig would otherwise write.
			Files.writeString(folder.resolve("plugins/ProtectedSlots/System.properties"), settings);
		}
		Launcher host = withPermissionManager
				? new Launcher(folder.toFile(), location(PermissionManager.class), location(ProtectedSlots.class))
				: new Launcher(folder.toFile(), location(ProtectedSlots.class));
		// The online players join before the limit is set, so they all get in; only the joining
		// player meets the limit.
		for (String player : online) host.handle("connect " + player);
		host.handle("maxplayers " + max);
		PlayerConnectEvent event = (PlayerConnectEvent) host.handle("connect " + joining);
		host.close();
		if (!event.getPlayer().isConnected()) {
			// A kicked player's first line must be the reserve message.
			assertEquals("(kicked) Sorry, but the last slots are reserved for certain players.", event.getPlayer().messages.get(0));
		}
		return !event.getPlayer().isConnected();
	}

	@Test
	void firstStartWritesTheSettingsAndALaterStartReadsThem() throws Exception {
		Launcher host = new Launcher(dir.toFile(), location(ProtectedSlots.class));
		host.close();
		Properties settings = new Properties();
		try (Reader reader = Files.newBufferedReader(dir.resolve("plugins/ProtectedSlots/System.properties"))) {
			settings.load(reader);
		}
		assertEquals("0", settings.getProperty("Debug"));
		assertEquals("1", settings.getProperty("SlotAmounth"));
		assertEquals("", settings.getProperty("NoAdminPlayersUID"));

		// Limit 3, one online, reserve 1: two slots left, so carl gets in. With reserve 2 both
		// remaining slots are reserved, and carl is kicked.
		assertFalse(kicked(true, null, 3, "carl 6 new", "bob 5 new"));
		assertTrue(kicked(true, "SlotAmounth=2\n", 3, "carl 6 new", "bob 5 new"));
	}

	@Test
	void settingsWithTextPrintTheErrorAndReserveNothing() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			assertFalse(kicked(true, "SlotAmounth=one\n", 2, "carl 6 new", "bob 5 new"));
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().contains("[ProtectedSlots (Java)]  ERR: A number cannot be text!"));
		assertTrue(printed.toString().contains("[ProtectedSlots (Java)] INFO: Plugin is stopped!"));
	}

	@Test
	void onlyPrivilegedPlayersGetTheLastSlot() throws Exception {
		// the players online are counted without the one joining: on an empty server the first gets in
		assertFalse(kicked(true, null, 2, "carl 6 new"));
		// Limit 2, one online, reserve 1: the one free slot is reserved, so only the admin gets
		// it.
		assertTrue(kicked(true, null, 2, "carl 6 new", "bob 5 new"));
		assertFalse(kicked(true, null, 2, "alice 1 admin new", "bob 5 new"));
	}

	@Test
	void loadsWithoutPermissionManagersClasses() throws Exception {
		// Only the plugin API and ProtectedSlots are visible, with the platform loader as parent,
		// so constructing it must not touch PermissionManager's classes.
		URL[] alone = { location(Plugin.class).toUri().toURL(), location(ProtectedSlots.class).toUri().toURL() };
		try (URLClassLoader loader = new URLClassLoader(alone, ClassLoader.getPlatformClassLoader())) {
			loader.loadClass(ProtectedSlots.class.getName()).getDeclaredConstructor().newInstance();
		}
	}

	@Test
	void connectRuleCases() throws Exception {
		// listed UID, node holder who is not new, node holder who is new
		assertFalse(kicked(true, "NoAdminPlayersUID=7\n", 2, "dave 7 new", "bob 5 new"));
		assertFalse(kicked(true, null, 2, "hank 8", "bob 5 new"));
		assertTrue(kicked(true, null, 2, "hank 8 new", "bob 5 new"));
		// without PermissionManager the node counts for nothing, the list still does
		assertTrue(kicked(false, null, 2, "hank 8", "bob 5 new"));
		assertFalse(kicked(false, "NoAdminPlayersUID=7\n", 2, "dave 7 new", "bob 5 new"));
		// free slots left beyond the reserve
		assertFalse(kicked(true, null, 4, "carl 6 new", "bob 5 new"));
		// privileged players online use up the reserve: an admin, a node holder
		assertTrue(kicked(true, null, 4, "ivan 9", "bob 5 new", "carl 6 new", "eve 10 new"));
		assertFalse(kicked(true, null, 4, "ivan 9", "bob 5 new", "carl 6 new", "alice 1 admin new"));
		assertFalse(kicked(true, null, 4, "ivan 9", "bob 5 new", "carl 6 new", "hank 8"));
		assertFalse(kicked(true, null, 4, "eve 10 new", "bob 5 new", "carl 6 new", "hank 8"));
	}
}
