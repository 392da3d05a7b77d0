package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerObjectEvent;

/** Stand-in for the game server's PlayerRemoveObjectEvent: plain data that the launcher or a test gives it. */
public class PlayerRemoveObjectEvent extends PlayerObjectEvent {
}
