/*
 * Part of a target ship attacked first; BaseItem defaults to Hull.
 */
package fi.braretec.space.entities;

public enum TargetStrategy$AttackPriority {
	Shields, Turrets, Hangars, Hull, Random
}
