/*
 * Mutable targeting preferences that weapons and turrets expose and AI states set directly.
 */
package fi.braretec.space.entities;

public final class TargetStrategy {
	public ShipPriority shipPriority;
	public TargetStrategy$AttackPriority attackPriority;

	public enum ShipPriority {
		Closest, Strongest, Weakest, Random
	}
}
