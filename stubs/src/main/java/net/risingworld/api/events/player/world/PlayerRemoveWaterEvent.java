package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerRemoveWaterEvent: plain data that the launcher or a test gives it. */
public class PlayerRemoveWaterEvent extends PlayerEvent {
	int waterID;

	public int getWaterID() {
		return waterID;
	}
}
