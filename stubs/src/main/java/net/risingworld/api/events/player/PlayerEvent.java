package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

/** Stand-in for the game server's player events: the player who acts and whether it is cancelled. */
public abstract class PlayerEvent {
	Player player;
	private boolean cancelled;

	public Player getPlayer() {
		return player;
	}

	/**
	 * Only stores the flag, unlike the game server, where cancelling stops the player's action.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
