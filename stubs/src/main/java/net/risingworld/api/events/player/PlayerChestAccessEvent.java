package net.risingworld.api.events.player;

import net.risingworld.api.objects.Chest;

/** Stand-in for the game server's PlayerChestAccessEvent: plain data that the launcher or a test gives it. */
public class PlayerChestAccessEvent extends PlayerEvent {
	Chest chest;

	public Chest getChest() {
		return chest;
	}
}
