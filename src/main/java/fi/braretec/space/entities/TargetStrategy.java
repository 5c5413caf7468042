package fi.braretec.space.entities;

/**
 * Pairs which ship to pick with which part of it to attack.
 */
public final class TargetStrategy {
	public ShipPriority shipPriority;
	public AttackPriority attackPriority;

	public enum AttackPriority {
		Shields, Turrets, Hangars, Hull, Random
	}

	public enum ShipPriority {
		Closest, Strongest, Weakest, Random
	}
}
