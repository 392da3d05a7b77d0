package net.risingworld.api.events.player.world;

/** Stand-in for the game server's PlayerRemoveConstructionEvent: plain data that the launcher or a test gives it. */
public class PlayerRemoveConstructionEvent extends PlayerConstructionEvent {
}
