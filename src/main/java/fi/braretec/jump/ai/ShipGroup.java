/*
 * Contract for AIs that take ships into a group and report whether they are active.
 */
package fi.braretec.jump.ai;

import fi.braretec.space.entities.SpaceShip;

interface ShipGroup {
	
	boolean isActive();
	
	void addShip(SpaceShip ship);

}
