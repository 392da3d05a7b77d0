package net.risingworld.api.events;

/** Stand-in for the game server's Listener: a class whose EventMethod methods receive events. */
public interface Listener {
}
