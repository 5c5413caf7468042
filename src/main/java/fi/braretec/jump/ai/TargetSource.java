/*
 * Supplies the ship to act on, or null when there is none.
 */
package fi.braretec.jump.ai;

import fi.braretec.space.entities.SpaceShip;

interface TargetSource {
	
	SpaceShip getTarget();

}
