package net.risingworld.api;

import net.risingworld.api.objects.Sign;

/** Stand-in for the game world: every object info ID names a placed object, so a sign is there. */
public class World {

	public Sign getSign(long id) {
		return new Sign(id);
	}
}
