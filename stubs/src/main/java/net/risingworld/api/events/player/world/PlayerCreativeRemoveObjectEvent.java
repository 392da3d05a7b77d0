package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;

/** Stand-in for the game server's PlayerCreativeRemoveObjectEvent: plain data that the launcher or a test gives it. */
public class PlayerCreativeRemoveObjectEvent extends PlayerEvent {
}
