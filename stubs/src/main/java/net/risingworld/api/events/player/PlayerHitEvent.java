package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerHitEvent: plain data that the launcher or a test gives it. */
public class PlayerHitEvent extends PlayerEvent {
}
