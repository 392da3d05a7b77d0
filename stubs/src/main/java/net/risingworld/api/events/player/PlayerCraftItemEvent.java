package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;

/** Stand-in for the game server's PlayerCraftItemEvent: plain data that the launcher or a test gives it. */
public class PlayerCraftItemEvent extends PlayerEvent {
	Item item;

	public Item getItem() {
		return item;
	}
}
