/*
 * Each lookup builds a new definition from a fixed table in code, where the game server takes its
 * definitions from the game's own data; any ID outside a table gives "other", never null.
 */
package net.risingworld.api.utils;

/**
 * Stand-in for the game server's Definitions: a small table of kinds by type ID. Objects: 1
 * furnace, 2 door, 3 sign, 4 chest, 5 pickupable, any other ID other. Constructions: 1 glass, 2
 * poster, any other ID other.
 */
public class Definitions {

	private static final String[] OBJECTS = { "other", "furnace", "door", "sign", "chest", "pickupable" };
	private static final String[] CONSTRUCTIONS = { "other", "glass", "poster" };

	private static String kind(String[] table, int id) {
		return id > 0 && id < table.length ? table[id] : table[0];
	}

	public static ObjectDefinition getObjectDefinition(int id) {
		return new ObjectDefinition(kind(OBJECTS, id));
	}

	public static ConstructionDefinition getConstructionDefinition(int id) {
		return new ConstructionDefinition(kind(CONSTRUCTIONS, id));
	}

	public static ClothingDefinition getClothingDefinition(int id) {
		return new ClothingDefinition("clothing " + id);
	}

	public static class ObjectDefinition {
		private final String name;

		ObjectDefinition(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean isFurnace() {
			return name.equals("furnace");
		}

		public boolean isDoor() {
			return name.equals("door");
		}

		public boolean isSign() {
			return name.equals("sign");
		}

		public boolean isChest() {
			return name.equals("chest");
		}

		public boolean isPickupable() {
			return name.equals("pickupable");
		}
	}

	public static class ConstructionDefinition {
		private final String kind;

		ConstructionDefinition(String kind) {
			this.kind = kind;
		}

		public boolean isGlass() {
			return kind.equals("glass");
		}

		public boolean isPoster() {
			return kind.equals("poster");
		}
	}

	public static class ClothingDefinition {
		private final String name;

		ClothingDefinition(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
