/*
 * Drives PermissionManager through a Launcher: start loads the plugin into the temporary folder,
 * join connects players from "name uid [admin] [new]" lines, and say types a chat or command line
 * and returns only the messages it produced. console captures standard output while one console
 * line runs, or while the server starts when the line is null. The tests check the written
 * config.yml and permissions.yml, how chat lines are built, the /pm group and user commands,
 * getid, the console commands, and how hasPermission resolves wildcards, negative nodes,
 * inheritance and user nodes.
 */
package de.melririo.java.permissionmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melririo.java.permissionmanager.exception.UserNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import net.risingworld.api.Launcher;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** PermissionManager as the stand-in host loads it, driven by players' lines and console input. */
class PermissionManagerTest {

	/**
	 * A fresh server folder for each test, injected by JUnit.
	 */
	@TempDir
	Path dir;
	/**
	 * Set by start and closed after each test; one test closes and restarts it.
	 */
	Launcher host;

	void start() throws Exception {
		// Loads the plugin from the folder or jar its compiled class came from.
		host = new Launcher(dir.toFile(), Paths.get(PermissionManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
	}

	@AfterEach
	void stop() {
		host.close();
	}

	/**
	 * Looked up on every call, so after a restart it returns the new instance rather than the
	 * closed one.
	 */
	PermissionManager pm() {
		return (PermissionManager) host.plugin("PermissionManager");
	}

	Path file(String name) {
		// file("") yields the plugin folder itself, which one test creates before the first start.
		return dir.resolve("plugins/PermissionManager/" + name);
	}

	Player join(String line) throws Exception {
		// For example, "bob 5 new" connects bob with UID 5 as new, and "alice 1 admin new"
		// connects a game admin.
		return ((PlayerConnectEvent) host.handle("connect " + line)).getPlayer();
	}

	/** An online player in the group Admin, which holds "*". */
	Player admin() throws Exception {
		// Typing /pm as a game admin moves alice into group Admin.
		Player alice = join("alice 1 admin new");
		say(alice, "/pm");
		return alice;
	}

	/** What reaches the player while he types the line. */
	List<String> say(Player player, String text) throws Exception {
		// The count taken before the line bounds the result: if bob had 3 messages and the line
		// adds 2, only entries 3 and 4 are returned.
		int before = player.messages.size();
		host.handle("say " + player.getName() + " " + text);
		return player.messages.subList(before, player.messages.size());
	}

	/** What the server prints while it handles the console line. */
	String console(String line) throws Exception {
		// System.out is swapped for a buffer and restored in finally; a null line starts the
		// server instead, so that startup output is captured.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			if (line == null) start();
			else host.handle(line);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void firstStartWritesBothFilesAndTheNextStartReadsThemBack() throws Exception {
		// Two runs on the same folder: the first writes the defaults, the second must read back
		// the groups, the stored user and an edited chat template.
		start();
		String config = Files.readString(file("config.yml"));
		for (String line : new String[] { "Debug: 0", "Chat: '[PREFIX] PLAYERNAME [SUFIX]: MSG'", "AdminGroup: Admin",
				"Version: '1.0'", "Change_Servergroup_with_Group: true", "Use_Server_Chat: false" }) {
			assertTrue(config.contains(line), line);
		}
		assertEquals(Arrays.asList("*"), pm().api_2.Groups.get.GroupPermissions("Admin"));
		assertTrue(pm().api_2.Groups.get.Default("default"));
		assertEquals("New", pm().api_2.Groups.get.Prefix("default"));
		join("bob 5 new");
		host.close();
		// The template is edited between runs, while no host is loaded, so only the next start can
		// read it.
		Files.writeString(file("config.yml"), config.replace("[PREFIX] PLAYERNAME [SUFIX]: MSG", "PLAYERNAME says MSG"));

		start();
		assertEquals(Arrays.asList("default"), pm().api_2.Users.getGroups(5L));
		assertTrue(pm().api_2.Groups.hasGroup("Admin"));
		// Checked with endsWith because the sent line begins with colour codes ahead of the
		// template's text.
		assertTrue(say(join("bob 5"), "hi").get(0).endsWith("bob says hi"));
	}

	@Test
	void withoutADefaultGroupTheServerIsShutDown() throws Exception {
		// The folder must exist before permissions.yml is written, with its only group not marked
		// as Default.
		Files.createDirectories(file(""));
		Files.writeString(file("permissions.yml"), "groups:\n  default:\n    options:\n      Default: false\nusers: {}\n");
		String printed = console(null);
		assertTrue(printed.contains("WARNING: NO DEFAULT GROUP IS SET!"));
		assertTrue(printed.contains("[Server] Shutting down"));
		// After the shutdown, a connect stores no user.
		join("bob 5 new");
		assertFalse(pm().api_2.Users.hasUser(5));
	}

	@Test
	void connectStoresPlayersAndGivesThemTheDefaultGroup() throws Exception {
		// Both a new player and a returning one get group default; reconnecting without any group
		// gives default back, and UID 6 is saved as a key in permissions.yml.
		start();
		join("bob 5 new");
		join("carl 6");
		pm().api_2.Users.removeGroups(5, "default");
		join("bob 5");
		assertEquals(Arrays.asList("default"), pm().api_2.Users.getGroups(5L));
		assertEquals(Arrays.asList("default"), pm().api_2.Users.getGroups(6L));
		assertTrue(Files.readString(file("permissions.yml")).contains("6:"));
	}

	@Test
	void chatLineIsBuiltFromTheTemplateAndTheFirstGroup() throws Exception {
		// The template "[PREFIX] PLAYERNAME [SUFIX]: MSG" is filled from the first group: for
		// alice, Admin's prefix ADMIN, the suffix boss and the chat colour come after the leading
		// white code; bob receives the same line.
		start();
		Player alice = admin();
		Player bob = join("bob 5 new");
		pm().api_2.Groups.set.Sufix("Admin", "boss");
		pm().api_2.Groups.set.ChatColor("Admin", "[#ff0000]");
		assertEquals("[#ffffff][#ff0000][ADMIN] alice [boss]: hi", say(alice, "hi").get(0));
		assertEquals("[#ffffff][#ff0000][ADMIN] alice [boss]: hi", bob.messages.get(bob.messages.size() - 1));

		// With an empty prefix, the "[PREFIX] " part is dropped completely, and since default has
		// no suffix here the line becomes "[#ffffff]bob: hi".
		pm().api_2.Groups.set.Prefix("default", "");
		assertEquals("[#ffffff]bob: hi", say(bob, "hi").get(0));

		pm().api_2.Users.removeGroups(5, "default");
		// A player with no group gets no chat line at all.
		assertTrue(say(bob, "hi").isEmpty());

		// With server chat turned on, the plain line "bob: hi" is sent instead of the template.
		pm().Config.setUse_Server_Chat(true);
		assertEquals(Arrays.asList("bob: hi"), say(bob, "hi"));
	}

	@Test
	void pmShowsNameAndVersionAndPutsAGameAdminIntoTheAdminGroup() throws Exception {
		start();
		// A player who is not a game admin only gets the plugin name and version.
		assertEquals(Arrays.asList("[PermissionManager] ", "Version: 1.0"), say(join("bob 5 new"), "/pm"));
		Player alice = join("alice 1 admin new");
		assertEquals(Arrays.asList("[#00ff00]You are now in the Admin-Group: Admin"), say(alice, "/pm"));
		// The Admin group replaces default instead of being added to it.
		assertEquals(Arrays.asList("Admin"), pm().api_2.Users.getGroups(alice));
	}

	@Test
	void pmHelpListsTheCommandsAndPmReloadReadsTheFileAgain() throws Exception {
		start();
		Player alice = admin();
		List<String> help = say(alice, "/pm help");
		// The help lists 24 lines for a member of the Admin group.
		assertEquals(24, help.size());
		assertTrue(help.contains("[#ffa500]/pm user <playername> setgroup <group>"));

		// permissions.yml is edited under the running server; /pm reload must pick up the new
		// prefix.
		Files.writeString(file("permissions.yml"), Files.readString(file("permissions.yml")).replace("Prefix: New", "Prefix: Newbie"));
		assertEquals(Arrays.asList("[#ffa500][PermissionManager] Reloading all permissions...", "[#ffa500][PermissionManager] Done!"),
				say(alice, "/pm reload"));
		assertEquals("Newbie", pm().api_2.Groups.get.Prefix("default"));
	}

	@Test
	void groupCommandsChangeTheGroupAndSaveIt() throws Exception {
		start();
		Player alice = admin();
		say(alice, "/pm group vip create");
		say(alice, "/pm group vip add modifyworld.build");
		say(alice, "/pm group vip add modifyworld.loot");
		say(alice, "/pm group vip remove modifyworld.loot");
		say(alice, "/pm group vip addi default");
		say(alice, "/pm group vip addi Admin");
		say(alice, "/pm group vip removei Admin");
		say(alice, "/pm group vip prefix VIP");
		say(alice, "/pm group vip sufix gold");
		say(alice, "/pm group vip rank 5");
		say(alice, "/pm group vip chatcolor [#00ff00]");
		say(alice, "/pm group vip default true");
		assertEquals(Arrays.asList("[#00ff00]Sufix from group 'vip' removed!"), say(alice, "/pm group vip sufix"));
		List<String> info = say(alice, "/pm group vip info");
		assertEquals(Arrays.asList("[#ffa500]------Group-Info------", "[#ffa500]Name: vip", "[#ffa500]Rank: 5", "[#ffa500]Default: true",
				"[#ffa500]Prefix: VIP", "[#ffa500]Sufix: ", "[#ffa500]Inheritance:", "[#ffa500]- default", "[#ffa500]Permissions:",
				"[#ffa500]- modifyworld.build", "----------------------"), info);
		String saved = Files.readString(file("permissions.yml"));
		// The saved colour is quoted because a YAML value that starts with '[' would otherwise be
		// read as a list.
		assertTrue(saved.contains("Prefix: VIP") && saved.contains("ChatColor: '[#00ff00]'") && saved.contains("Rank: 5"));

		// A bare "prefix" clears the prefix to an empty string, and delete removes every trace of
		// vip from the file.
		say(alice, "/pm group vip prefix");
		assertEquals("", pm().api_2.Groups.get.Prefix("vip"));
		say(alice, "/pm group vip delete");
		assertFalse(Files.readString(file("permissions.yml")).contains("vip"));
	}

	@Test
	void groupCommandsReportMissingPermissionAndGroupErrors() throws Exception {
		start();
		Player alice = admin();
		// bob holds no node for group commands and gets only the status refusal.
		assertEquals(Arrays.asList("(status) You have not anouth permission to do that!"), say(join("bob 5 new"), "/pm group default info"));
		assertEquals(Arrays.asList("[#ff0000]Group already exist!"), say(alice, "/pm group default create"));
		assertEquals(Arrays.asList("[#ff0000]Group not found in the permissions.yml"), say(alice, "/pm group nobody delete"));
		// YAML is reachable from this package; dropping UID 5 makes user commands on bob report
		// that the player is missing.
		pm().YAML.getUsers().remove(5L);
		assertEquals(Arrays.asList("[#ff0000]Player not found in the permissions.yml"), say(alice, "/pm user bob add x.y"));
	}

	@Test
	void userCommandsChangeAnOnlinePlayer() throws Exception {
		start();
		Player alice = admin();
		Player bob = join("bob 5 new");
		say(alice, "/pm group vip create");
		pm().api_2.Groups.set.Servergroup("vip", "vipserver");
		say(alice, "/pm user bob add modifyworld.build");
		say(alice, "/pm user bob add modifyworld.loot");
		say(alice, "/pm user bob remove modifyworld.loot");
		say(alice, "/pm user bob setgroup vip");
		assertTrue(bob.messages.contains("(permission group) vipserver"));
		say(alice, "/pm user bob addgroup Admin");
		say(alice, "/pm user bob addgroup default");
		say(alice, "/pm user bob removegroup Admin");
		assertEquals(Arrays.asList("[#ffa500]------Player-Info------", "[#ffa500]UID: 5", "[#ffa500]groups:", "[#ffa500]- vip",
				"[#ffa500]- default", "[#ffa500]permissions:", "[#ffa500]- modifyworld.build", "[#ffa500]-----------------------"),
				say(alice, "/pm user bob info"));
		// Each change sends bob a notice, so the last message he receives is this one.
		assertEquals("[#ffa500]Your permissions has changed!", bob.messages.get(bob.messages.size() - 1));
	}

	@Test
	void getidReportsTheItemInHandOrTheNextInteraction() throws Exception {
		// getid reports the held object, clothing or plain item with its name and ID; with an
		// empty hand it waits for the next interaction instead.
		start();
		Player bob = join("bob 5 new");
		host.handle("equip bob object:3");
		assertTrue(say(bob, "/pm getid").containsAll(Arrays.asList("     Object Name = sign", "       Object ID = 3")));
		host.handle("equip bob clothing:7");
		assertTrue(say(bob, "/pm getid").containsAll(Arrays.asList("     Clothing Name = clothing 7", "       Clothing ID = 7")));
		host.handle("equip bob 12:stone");
		assertTrue(say(bob, "/pm getid").containsAll(Arrays.asList("     Name = stone", "       ID = 12")));

		// "equip bob" with no item empties the hand.
		host.handle("equip bob");
		say(bob, "/pm getid");
		int before = bob.messages.size();
		host.handle("event PlayerNpcInteractionEvent bob npc=4:cow:Bessie:501");
		// The second identical event adds nothing, so one getid covers a single interaction.
		host.handle("event PlayerNpcInteractionEvent bob npc=4:cow:Bessie:501");
		assertEquals(Arrays.asList("---------NPC Info----------", "  Type-ID = 4", "Type-Name = cow", "Global-ID = 501", "     Name = Bessie",
				"------------End-----------"), bob.messages.subList(before, bob.messages.size()));

		say(bob, "/pm getid");
		// Object type 3 reports a sign ID, type 4 a chest ID, and other types report their type
		// ID.
		host.handle("event PlayerObjectInteractionEvent bob objectTypeID=3 objectInfoID=42");
		assertTrue(bob.messages.contains("            Sign-ID = 42"));
		say(bob, "/pm getid");
		host.handle("event PlayerObjectInteractionEvent bob objectTypeID=4 objectInfoID=43");
		assertTrue(bob.messages.contains("           Chest-ID = 43"));
		say(bob, "/pm getid");
		host.handle("event PlayerObjectInteractionEvent bob objectTypeID=9 objectVariation=2");
		assertTrue(bob.messages.contains("     Obejct-Type-ID = 9"));
	}

	@Test
	void consoleListsGroupsAndUsersAndSetsAdmins() throws Exception {
		// getprefix prints "null" once the user has no group; setadmin leaves only Admin, and
		// group info on the console lists its "*" node.
		start();
		join("bob 5 new");
		assertTrue(console("pm groups").contains("- default"));
		assertTrue(console("pm users").contains("- 5"));
		assertEquals("New", console("pm getprefix bob").trim());
		pm().api_2.Users.removeGroups(5, "default");
		assertEquals("null", console("pm getprefix bob").trim());
		console("pm setadmin bob");
		assertEquals(Arrays.asList("Admin"), pm().api_2.Users.getGroups(5L));
		assertTrue(console("pm group Admin info").contains("Permissions:\n- *\n"));
		assertTrue(console("pm group nobody info").contains("Group was not found!"));
	}

	@Test
	void hasPermissionFollowsWildcardsNegativesInheritanceAndUserNodes() throws Exception {
		// Traced: "chat.*" covers chat.color.red; "modifyworld.block.*" covers block.place.4 but
		// not modifyworld.build; the exact node pvp does not cover pvp.extra; a negative
		// "-modifyworld.*" overrides block.*.
		start();
		PermissionManager pm = pm();
		Player bob = join("bob 5 new");
		pm.api_2.Groups.addGroupPermission("default", "chat.*");
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.block.*");
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.pvp");
		assertTrue(pm.hasPermission(bob, "chat.color.red"));
		assertTrue(pm.hasPermission(bob, "modifyworld.block.place.4"));
		assertFalse(pm.hasPermission(bob, "modifyworld.build"));
		assertTrue(pm.hasPermission(bob, "modifyworld.pvp"));
		assertFalse(pm.hasPermission(bob, "modifyworld.pvp.extra"));
		pm.api_2.Groups.addGroupPermission("default", "-modifyworld.*");
		assertFalse(pm.hasPermission(bob, "modifyworld.block.place.4"));
		pm.api_2.Groups.removeGroupPermission("default", "-modifyworld.*");

		// Nodes on the user are checked along with group nodes, and removing one takes the access
		// away again.
		pm.api_2.Users.addPermission(bob, "modifyworld.build");
		assertTrue(pm.hasPermission(bob, "modifyworld.build"));
		pm.api_2.Users.removePermission(bob, "modifyworld.build");
		assertFalse(pm.hasPermission(bob, "modifyworld.build"));

		pm.api_2.Groups.addNewGroup("vip");
		// vip inherits Admin's "*", so anything is allowed, yet vip's own negative node still
		// refuses modifyworld.block.place.
		pm.api_2.Groups.set.addInheritance("vip", "Admin");
		pm.api_2.Groups.addGroupPermission("vip", "-modifyworld.block.*");
		pm.api_2.Users.setGroups(bob, "vip");
		assertTrue(pm.hasPermission(bob, "anything.at.all"));
		assertFalse(pm.hasPermission(bob, "modifyworld.block.place"));

		pm.api_2.Users.removeGroups(bob, "vip");
		// With no group, a "*" held only by the user does not allow "anything"; an unknown player
		// throws UserNotFoundException.
		pm.api_2.Users.addPermission(bob, "*");
		assertFalse(pm.hasPermission(bob, "anything"));
		assertThrows(UserNotFoundException.class, () -> pm.hasPermission(new Player("ghost", 99, false), "anything"));
	}

	@Test
	void reloadPermissionsReadsTheFileForOtherPlugins() throws Exception {
		// reloadPermissions rereads the edited file, so bob gains x.y, and unlike /pm reload it
		// sends no message to players.
		start();
		Player bob = join("bob 5 new");
		Files.writeString(file("permissions.yml"), Files.readString(file("permissions.yml")).replace("permissions: []", "permissions: [x.y]"));
		pm().reloadPermissions();
		assertTrue(pm().hasPermission(bob, "x.y"));
		assertTrue(bob.messages.isEmpty());
	}
}
