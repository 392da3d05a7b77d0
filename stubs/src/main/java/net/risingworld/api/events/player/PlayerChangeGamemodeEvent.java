package net.risingworld.api.events.player;

import net.risingworld.api.utils.Gamemode;

/** Stand-in for the game server's PlayerChangeGamemodeEvent: plain data that the launcher or a test gives it. */
public class PlayerChangeGamemodeEvent extends PlayerEvent {
	Gamemode newGamemode;

	public Gamemode getNewGamemode() {
		return newGamemode;
	}
}
