package net.risingworld.api.events.player.world;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.utils.Definitions;

/** Stand-in for the game server's events on a construction; its definition follows from its type ID. */
public abstract class PlayerConstructionEvent extends PlayerEvent {
	int constructionTypeID;
	int constructionTextureID;

	public int getConstructionTypeID() {
		return constructionTypeID;
	}

	public int getConstructionTextureID() {
		return constructionTextureID;
	}

	public Definitions.ConstructionDefinition getConstructionDefinition() {
		return Definitions.getConstructionDefinition(constructionTypeID);
	}
}
