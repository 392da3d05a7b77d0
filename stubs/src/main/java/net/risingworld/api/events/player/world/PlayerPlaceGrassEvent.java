package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerPlaceGrassEvent: plain data that the launcher or a test gives it. */
public class PlayerPlaceGrassEvent extends PlayerEvent {
}
