/*
 * Checks that Modifyworld cancels each player event unless the player's groups hold the matching
 * node. start builds a Launcher in the temporary folder, fetches the PermissionManager instance
 * and connects bob (UID 5, new). Tests then toggle nodes on group default through pm.api_2.Groups
 * and fire events as text lines; cancelled reads back each event's cancelled flag. Each test must
 * call start before anything else, because host, pm and bob are only set there, and stop closes
 * whichever host is current after the test.
 */
package de.melririo.java.modifyworld;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melririo.java.permissionmanager.ClassPermissionFile;
import de.melririo.java.permissionmanager.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.risingworld.api.Launcher;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Modifyworld and PermissionManager as the stand-in host loads them; bob is in the group default. */
class ModifyworldTest {

	/**
	 * JUnit injects a fresh directory for each test and the Launcher uses it as the server folder,
	 * so files written in one test never reach another.
	 */
	@TempDir
	Path dir;
	/**
	 * Set by start and closed by stop; one test replaces it halfway through, after closing the
	 * first host itself.
	 */
	Launcher host;
	/**
	 * The loaded PermissionManager instance, used to add and remove group nodes between events.
	 */
	PermissionManager pm;
	/**
	 * UID 5, joined as new; the tests rely on the connect handler placing him in group default.
	 */
	Player bob;

	/**
	 * Resolves the class folder or jar the plugin class was loaded from; going through toURI
	 * decodes escaped characters such as spaces in the path.
	 */
	static Path location(Class<?> plugin) throws Exception {
		return Paths.get(plugin.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/**
	 * The order matters: the plugins must be loaded before the lookup and the connect, so that
	 * PermissionManager already stores bob when the connect line is handled.
	 */
	void start(Path... plugins) throws Exception {
		host = new Launcher(dir.toFile(), plugins);
		pm = (PermissionManager) host.plugin("PermissionManager");
		// The line reads name, UID and the new flag; handle returns the fired event, whose player
		// is kept for later lines.
		bob = ((PlayerConnectEvent) host.handle("connect bob 5 new")).getPlayer();
	}

	/**
	 * Loads both plugins, Modifyworld first.
	 */
	void start() throws Exception {
		start(location(Modifyworld.class), location(PermissionManager.class));
	}

	/**
	 * Runs after every test, so the last host started is always closed, including the second one
	 * in the restart test.
	 */
	@AfterEach
	void stop() {
		host.close();
	}

	/** Whether bob's event, "EventName field=value …", ends cancelled. */
	boolean cancelled(String event) throws Exception {
		// Appending a space before splitting with limit 2 always yields two parts:
		// "PlayerHitEvent" gives ["PlayerHitEvent", ""], and "PlayerPlaceBlockEvent blockID=4"
		// gives ["PlayerPlaceBlockEvent", "blockID=4 "]; without it, part[1] would throw for an
		// event with no fields.
		String[] part = (event + " ").split(" ", 2);
		// Builds a line such as "event PlayerPlaceBlockEvent bob blockID=4 ", naming bob as the
		// acting player.
		return ((PlayerEvent) host.handle("event " + part[0] + " bob " + part[1])).isCancelled();
	}

	/**
	 * Checks both directions for one pair: cancelled without the node, allowed with it. The node
	 * is removed again at the end, so every call starts from the same group state; the node must
	 * not already be held by default, or the first assertion fails.
	 */
	void allowedOnlyWith(String node, String event) throws Exception {
		assertTrue(cancelled(event), event + " without " + node);
		pm.api_2.Groups.addGroupPermission("default", node);
		assertFalse(cancelled(event), event + " with " + node);
		pm.api_2.Groups.removeGroupPermission("default", node);
	}

	@Test
	void bothListenersRunWithPermissionManagerAndNothingIsCancelledWithoutIt() throws Exception {
		// With both plugins present, both a combat event and a building event are cancelled for a
		// player holding no nodes.
		start();
		assertTrue(cancelled("PlayerHitEvent"));
		assertTrue(cancelled("PlayerPlaceBlockEvent blockID=4"));
		// Closed here so the next start can reuse the same folder; stop closes the second host.
		host.close();

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every print reach the buffer at once; the finally block restores
		// System.out even if the start throws.
		System.setOut(new PrintStream(printed, true));
		try {
			start(location(Modifyworld.class));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("[Modifyworld] Enabled"));
		// With Modifyworld alone, nothing is cancelled, so permission checks are only made when
		// PermissionManager is loaded.
		assertFalse(cancelled("PlayerHitEvent"));
		assertFalse(cancelled("PlayerPlaceBlockEvent blockID=4"));
	}

	@Test
	void playerActionsNeedTheirNodes() throws Exception {
		// Each line pairs one event and its fields with the node that lets it through.
		start();
		allowedOnlyWith("modifyworld.catchfish", "PlayerCatchFishEvent");
		allowedOnlyWith("modifyworld.gamemode.creative", "PlayerChangeGamemodeEvent newGamemode=Creative");
		allowedOnlyWith("modifyworld.gamemode.survival", "PlayerChangeGamemodeEvent newGamemode=Survival");
		allowedOnlyWith("modifyworld.chest.access.7", "PlayerChestAccessEvent chest=7");
		// The same crafted item "12:stone" is allowed by either its numeric ID node or its name
		// node.
		allowedOnlyWith("modifyworld.item.craft.12", "PlayerCraftItemEvent item=12:stone");
		allowedOnlyWith("modifyworld.item.craft.stone", "PlayerCraftItemEvent item=12:stone");
		allowedOnlyWith("modifyworld.customimage.delete", "PlayerCustomImageDeleteEvent");
		allowedOnlyWith("modifyworld.customimage.upload", "PlayerCustomImageUploadRequestEvent");
		allowedOnlyWith("modifyworld.damage.fall", "PlayerDamageEvent cause=FallDamage");
		allowedOnlyWith("modifyworld.damage.trap", "PlayerDamageEvent cause=Trap");
		// Drowning has no node of its own here and is checked against modifyworld.player.
		allowedOnlyWith("modifyworld.player", "PlayerDamageEvent cause=Drowning");
		allowedOnlyWith("modifyworld.pvp", "PlayerDamageEvent cause=PlayerAttack");
		allowedOnlyWith("modifyworld.item.drop.12", "PlayerDropItemEvent item=12:stone");
		allowedOnlyWith("modifyworld.element.hit", "PlayerElementHitEvent");
		allowedOnlyWith("modifyworld.element.interaction", "PlayerElementInteractionEvent");
		allowedOnlyWith("modifyworld.vehicle.enter", "PlayerEnterVehicleEvent");
		// A direct hit uses the same pvp node as damage caused by PlayerAttack.
		allowedOnlyWith("modifyworld.pvp", "PlayerHitEvent");
		// The NPC field reads type ID, type name, name and global ID: hitting is keyed by type ID
		// 4, interaction by global ID 501 and mounting by name Bessie.
		allowedOnlyWith("modifyworld.npc.hit.4", "PlayerHitNpcEvent npc=4:cow:Bessie:501");
		allowedOnlyWith("modifyworld.npc.interaction.501", "PlayerNpcInteractionEvent npc=4:cow:Bessie:501");
		allowedOnlyWith("modifyworld.npc.mount.Bessie", "PlayerMountNpcEvent npc=4:cow:Bessie:501");

		// The chat check uses exact list membership: without modifyworld.chat the line "bob: hi"
		// never reaches bob.
		host.handle("say bob hi");
		assertFalse(bob.messages.contains("bob: hi"));
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.chat");
		host.handle("say bob hi");
		assertTrue(bob.messages.contains("bob: hi"));
		// Adding modifyworld.player does not cover attacks by players, which still need
		// modifyworld.pvp; modifyworld.chat stays added from above.
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.player");
		assertTrue(cancelled("PlayerDamageEvent cause=PlayerAttack"));
	}

	@Test
	void worldEditsNeedTheirNodes() throws Exception {
		// Object, construction, terrain, vegetation and water events; several type IDs are sent to
		// special node families, as the pairs below show.
		start();
		// Object interaction picks the node by type ID: 1, 2 and 5 map to named nodes, 3 uses the
		// sign node with its info ID, and 9 falls back to the plain interaction node.
		allowedOnlyWith("modifyworld.objects.interaction.furnace", "PlayerObjectInteractionEvent objectTypeID=1");
		allowedOnlyWith("modifyworld.objects.interaction.door", "PlayerObjectInteractionEvent objectTypeID=2");
		allowedOnlyWith("modifyworld.sign.interaction.42", "PlayerObjectInteractionEvent objectTypeID=3 objectInfoID=42");
		allowedOnlyWith("modifyworld.objects.interaction.pickupable", "PlayerObjectInteractionEvent objectTypeID=5");
		allowedOnlyWith("modifyworld.objects.interaction", "PlayerObjectInteractionEvent objectTypeID=9");
		allowedOnlyWith("modifyworld.blueprint.create", "PlayerCreateBlueprintEvent");
		allowedOnlyWith("modifyworld.blueprint.place", "PlayerPlaceBlueprintEvent");
		allowedOnlyWith("modifyworld.creative.block.place", "PlayerCreativePlaceBlockEvent");
		allowedOnlyWith("modifyworld.creative.vegetation.place", "PlayerCreativePlaceVegetationEvent");
		allowedOnlyWith("modifyworld.creative.construction.remove", "PlayerCreativeRemoveConstructionEvent");
		allowedOnlyWith("modifyworld.creative.object.remove", "PlayerCreativeRemoveObjectEvent");
		allowedOnlyWith("modifyworld.creative.vegetation.remove", "PlayerCreativeRemoveVegetationEvent");
		allowedOnlyWith("modifyworld.creative.terrain", "PlayerCreativeTerrainEditEvent");
		allowedOnlyWith("modifyworld.block.destroy.4", "PlayerDestroyBlockEvent blockID=4");
		allowedOnlyWith("modifyworld.block.place.4", "PlayerPlaceBlockEvent blockID=4");
		// Construction type 1 uses the name node "glass", type 2 uses the customimage nodes, and
		// type 7 uses its ID, together with the texture ID for destroy and place but not for edit
		// and remove.
		allowedOnlyWith("modifyworld.construction.destroy.glass", "PlayerDestroyConstructionEvent constructionTypeID=1");
		allowedOnlyWith("modifyworld.customimage.destroy", "PlayerDestroyConstructionEvent constructionTypeID=2");
		allowedOnlyWith("modifyworld.construction.destroy.7.3", "PlayerDestroyConstructionEvent constructionTypeID=7 constructionTextureID=3");
		allowedOnlyWith("modifyworld.construction.edit.glass", "PlayerEditConstructionEvent constructionTypeID=1");
		allowedOnlyWith("modifyworld.customimage.edit", "PlayerEditConstructionEvent constructionTypeID=2");
		allowedOnlyWith("modifyworld.construction.edit.7", "PlayerEditConstructionEvent constructionTypeID=7");
		allowedOnlyWith("modifyworld.construction.place.glass", "PlayerPlaceConstructionEvent constructionTypeID=1");
		allowedOnlyWith("modifyworld.customimage.place", "PlayerPlaceConstructionEvent constructionTypeID=2");
		allowedOnlyWith("modifyworld.construction.place.7.3", "PlayerPlaceConstructionEvent constructionTypeID=7 constructionTextureID=3");
		allowedOnlyWith("modifyworld.construction.remove.glass", "PlayerRemoveConstructionEvent constructionTypeID=1");
		allowedOnlyWith("modifyworld.customimage.remove", "PlayerRemoveConstructionEvent constructionTypeID=2");
		allowedOnlyWith("modifyworld.construction.remove.7", "PlayerRemoveConstructionEvent constructionTypeID=7");
		// Object destroy and remove take type ID and variation, place takes only the type ID;
		// signs (type 3) use sign nodes, with or without the info ID.
		allowedOnlyWith("modifyworld.object.destroy.7.2", "PlayerDestroyObjectEvent objectTypeID=7 objectVariation=2");
		allowedOnlyWith("modifyworld.sign.place", "PlayerPlaceObjectEvent objectTypeID=3");
		allowedOnlyWith("modifyworld.object.place.7", "PlayerPlaceObjectEvent objectTypeID=7");
		allowedOnlyWith("modifyworld.sign.remove.42", "PlayerRemoveObjectEvent objectTypeID=3 objectInfoID=42");
		allowedOnlyWith("modifyworld.sign.remove", "PlayerRemoveObjectEvent objectTypeID=3");
		allowedOnlyWith("modifyworld.object.remove.7.2", "PlayerRemoveObjectEvent objectTypeID=7 objectVariation=2");
		allowedOnlyWith("modifyworld.terrain.destroy.2", "PlayerDestroyTerrainEvent terrainID=2");
		allowedOnlyWith("modifyworld.terrain.place.2", "PlayerPlaceTerrainEvent terrainID=2");
		allowedOnlyWith("modifyworld.vegetation.destroy.3", "PlayerDestroyVegetationEvent plantTypeID=3");
		allowedOnlyWith("modifyworld.vegetation.place.3", "PlayerPlaceVegetationEvent plantTypeID=3");
		allowedOnlyWith("modifyworld.vegetation.remove.3", "PlayerRemoveVegetationEvent plantTypeID=3");
		allowedOnlyWith("modifyworld.water.place.1", "PlayerPlaceWaterEvent waterID=1");
		allowedOnlyWith("modifyworld.water.remove.1", "PlayerRemoveWaterEvent waterID=1");
		allowedOnlyWith("modifyworld.grass.place", "PlayerPlaceGrassEvent");
		allowedOnlyWith("modifyworld.grass.remove", "PlayerRemoveGrassEvent");
		allowedOnlyWith("modifyworld.sign.settext", "PlayerSetSignTextEvent");
	}

	@Test
	void aCatchAllNodeAllowsItsWholeFamily() throws Exception {
		start();
		// The first entry of each row is the node and the others are events it covers; the water
		// event carries no fields.
		String[][] families = {
				{ "modifyworld.build", "PlayerPlaceBlockEvent blockID=4", "PlayerPlaceConstructionEvent constructionTypeID=1",
						"PlayerEditConstructionEvent constructionTypeID=7", "PlayerPlaceObjectEvent objectTypeID=3", "PlayerPlaceWaterEvent" },
				{ "modifyworld.loot", "PlayerCatchFishEvent", "PlayerDestroyBlockEvent blockID=4", "PlayerRemoveObjectEvent objectTypeID=7",
						"PlayerDestroyConstructionEvent constructionTypeID=2", "PlayerRemoveGrassEvent" },
				{ "modifyworld.interaction", "PlayerObjectInteractionEvent objectTypeID=2", "PlayerChestAccessEvent chest=7",
						"PlayerEnterVehicleEvent", "PlayerElementInteractionEvent" },
				{ "modifyworld.npc", "PlayerHitNpcEvent npc=4:cow:Bessie:501", "PlayerMountNpcEvent npc=4:cow:Bessie:501",
						"PlayerNpcInteractionEvent npc=4:cow:Bessie:501" } };
		for (String[] family : families) {
			pm.api_2.Groups.addGroupPermission("default", family[0]);
			// Each family is checked with the node added, then removed, so one family's node never
			// remains when the next is tested.
			for (int i = 1; i < family.length; i++) assertFalse(cancelled(family[i]), family[i] + " with " + family[0]);
			pm.api_2.Groups.removeGroupPermission("default", family[0]);
			for (int i = 1; i < family.length; i++) assertTrue(cancelled(family[i]), family[i] + " without " + family[0]);
		}
	}

	@Test
	void anIdNodeAllowsOnlyThatId() throws Exception {
		start();
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.block.place.4");
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.chest.access.7");
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.sign.interaction.42");
		assertFalse(cancelled("PlayerPlaceBlockEvent blockID=4"));
		assertTrue(cancelled("PlayerPlaceBlockEvent blockID=5"));
		assertFalse(cancelled("PlayerChestAccessEvent chest=7"));
		assertTrue(cancelled("PlayerChestAccessEvent chest=8"));
		assertFalse(cancelled("PlayerObjectInteractionEvent objectTypeID=3 objectInfoID=42"));
		assertTrue(cancelled("PlayerObjectInteractionEvent objectTypeID=3 objectInfoID=43"));
	}

	@Test
	void anUnknownPlayerIsCancelledAndAnUnlistedDamageCauseIsLeftAlone() throws Exception {
		start();
		// A damage cause without a node of its own is not cancelled, even with no nodes held.
		assertFalse(cancelled("PlayerDamageEvent cause=Unknown"));
		pm.api_2.Groups.addGroupPermission("default", "modifyworld.pvp");
		assertFalse(cancelled("PlayerHitEvent"));
		// YAML is not visible from this package, so it is read through reflection; removing key 5
		// drops bob from the stored users while his group still holds pvp.
		Field yaml = PermissionManager.class.getDeclaredField("YAML");
		yaml.setAccessible(true);
		((ClassPermissionFile) yaml.get(pm)).getUsers().remove(5L);
		// Once bob is no longer a known user, his hit is cancelled again despite group default
		// holding modifyworld.pvp.
		assertTrue(cancelled("PlayerHitEvent"));
	}
}
