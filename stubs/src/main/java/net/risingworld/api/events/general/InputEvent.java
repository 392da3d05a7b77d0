package net.risingworld.api.events.general;

/** Stand-in for the game server's InputEvent: a line typed into the server console. */
public class InputEvent {
	String input;

	public String getInput() {
		return input;
	}
}
