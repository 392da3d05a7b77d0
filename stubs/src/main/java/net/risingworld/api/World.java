package net.risingworld.api;

import net.risingworld.api.objects.Sign;

/** Stand-in for the game world: every object info ID but 0 names a placed sign; 0 names none. */
public class World {

	public Sign getSign(long id) {
		return id == 0 ? null : new Sign(id);
	}
}
