package net.risingworld.api.events.player.world;

/** Stand-in for the game server's PlayerPlaceConstructionEvent: plain data that the launcher or a test gives it. */
public class PlayerPlaceConstructionEvent extends PlayerConstructionEvent {
}
