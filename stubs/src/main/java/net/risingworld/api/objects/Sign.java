package net.risingworld.api.objects;

/** Stand-in for the game server's Sign: a placed sign with its ID. */
public class Sign {
	private final long id;

	public Sign(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}
}
