package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerConnectEvent: plain data that the launcher or a test gives it. */
public class PlayerConnectEvent extends PlayerEvent {
	boolean newPlayer;

	public boolean isNewPlayer() {
		return newPlayer;
	}
}
