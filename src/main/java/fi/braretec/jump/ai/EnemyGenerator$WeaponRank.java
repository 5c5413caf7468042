/*
 * Three ranks, declared in the order Low, Medium, High, which fixes their ordinals.
 */
package fi.braretec.jump.ai;

public enum EnemyGenerator$WeaponRank {
	Low, Medium, High
}
