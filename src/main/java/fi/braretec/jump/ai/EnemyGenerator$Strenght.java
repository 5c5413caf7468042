/*
 * Three strength levels that createWeaponProfile assigns to each weapon stat.
 */
package fi.braretec.jump.ai;

enum EnemyGenerator$Strenght {
	Weak, Moderate, Strong
}
