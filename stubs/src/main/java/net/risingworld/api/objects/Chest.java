package net.risingworld.api.objects;

/** Stand-in for the game server's Chest: a placed chest with its ID. */
public class Chest {
	private final int id;

	public Chest(int id) {
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
