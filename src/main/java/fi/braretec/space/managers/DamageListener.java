package fi.braretec.space.managers;

import fi.braretec.space.entities.SpaceShip;

/**
 * Interface used for listening incoming damage.
 */
public interface DamageListener
{
	/**
	 * amount can be zero or negative when missile shield reports subtract the leftover damage.
	 */
	public void damageDone(SpaceShip defender, CollidableEffects.DamageType type, float amount);
}
