package net.risingworld.api.objects;

/** Stand-in for the game server's Item: one item (stack size 1, variation 0) with its attribute. */
public class Item {
	private final int typeID;
	private final String name;
	private final Attribute attribute;

	public Item(int typeID, String name, Attribute attribute) {
		this.typeID = typeID;
		this.name = name;
		this.attribute = attribute;
	}

	public int getTypeID() {
		return typeID;
	}

	public String getName() {
		return name;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	/**
	 * Fixed at 1, as variation is fixed at 0 below; the game's Item reports the real values.
	 */
	public int getStacksize() {
		return 1;
	}

	public int getVariation() {
		return 0;
	}

	public static class Attribute {
	}

	public static class ObjectAttribute extends Attribute {
		private final int objectID;

		public ObjectAttribute(int objectID) {
			this.objectID = objectID;
		}

		public int getObjectID() {
			return objectID;
		}
	}

	public static class ClothingAttribute extends Attribute {
		private final int clothingID;

		public ClothingAttribute(int clothingID) {
			this.clothingID = clothingID;
		}

		public int getClothingID() {
			return clothingID;
		}
	}
}
