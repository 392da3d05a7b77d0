package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerCustomImageDeleteEvent: plain data that the launcher or a test gives it. */
public class PlayerCustomImageDeleteEvent extends PlayerEvent {
}
