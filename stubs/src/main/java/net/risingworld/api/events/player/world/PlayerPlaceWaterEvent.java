package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerPlaceWaterEvent: plain data that the launcher or a test gives it. */
public class PlayerPlaceWaterEvent extends PlayerEvent {
	int waterID;

	public int getWaterID() {
		return waterID;
	}
}
