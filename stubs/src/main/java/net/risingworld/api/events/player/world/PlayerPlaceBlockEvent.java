package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerPlaceBlockEvent: plain data that the launcher or a test gives it. */
public class PlayerPlaceBlockEvent extends PlayerEvent {
	int blockID;

	public int getBlockID() {
		return blockID;
	}
}
