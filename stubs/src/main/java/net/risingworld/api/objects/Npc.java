package net.risingworld.api.objects;

/** Stand-in for the game server's Npc: plain data that the launcher or a test gives it. */
public class Npc {
	private final int typeID;
	private final String type;
	private final String name;
	private final long globalID;

	public Npc(int typeID, String type, String name, long globalID) {
		this.typeID = typeID;
		this.type = type;
		this.name = name;
		this.globalID = globalID;
	}

	public int getTypeID() {
		return typeID;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public long getGlobalID() {
		return globalID;
	}
}
