package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerElementHitEvent: plain data that the launcher or a test gives it. */
public class PlayerElementHitEvent extends PlayerEvent {
}
