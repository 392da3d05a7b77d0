package net.risingworld.api.events.player;

/** Stand-in for the game server's PlayerDamageEvent: plain data that the launcher or a test gives it. */
public class PlayerDamageEvent extends PlayerEvent {
	Cause cause;

	public Cause getCause() {
		return cause;
	}

	public enum Cause {
		Bleeding, Burning, Dehydration, Drowning, Explosion, FallDamage, NpcAttack, PlayerAttack, Starvation, Temperature, Trap, Unknown
	}
}
