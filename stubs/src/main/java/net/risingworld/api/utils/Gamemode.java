package net.risingworld.api.utils;

/** Stand-in for the game server's game modes. */
public enum Gamemode {
	Survival, Creative
}
