package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerDestroyVegetationEvent: plain data that the launcher or a test gives it. */
public class PlayerDestroyVegetationEvent extends PlayerEvent {
	int plantTypeID;

	public int getPlantTypeID() {
		return plantTypeID;
	}
}
