package net.risingworld.api.events.player;

import net.risingworld.api.utils.Definitions;

/** Stand-in for the game server's events on a placed object; its definition follows from its type ID. */
public abstract class PlayerObjectEvent extends PlayerEvent {
	int objectTypeID;
	int objectVariation;
	long objectInfoID;

	public int getObjectTypeID() {
		return objectTypeID;
	}

	public int getObjectVariation() {
		return objectVariation;
	}

	public long getObjectInfoID() {
		return objectInfoID;
	}

	public Definitions.ObjectDefinition getObjectDefinition() {
		return Definitions.getObjectDefinition(objectTypeID);
	}
}
