package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerCommandEvent: plain data that the launcher or a test gives it. */
public class PlayerCommandEvent extends PlayerEvent {
	String command;

	public String getCommand() {
		return command;
	}
}
