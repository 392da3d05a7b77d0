package net.risingworld.api.events.player;

import net.risingworld.api.objects.Npc;

/** Stand-in for the game server's PlayerMountNpcEvent: plain data that the launcher or a test gives it. */
public class PlayerMountNpcEvent extends PlayerEvent {
	Npc npc;

	public Npc getNpc() {
		return npc;
	}
}
