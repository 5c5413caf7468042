/*
 * Callback interface for map trigger events, overloaded by subject: a jump sector, a spaceship or
 * a targetable.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;

public interface TriggerListener {
	void event(Maps$TriggerType type,JumpSector sectorId);
	void event(Maps$TriggerType type,SpaceShip ship);
	void event(Maps$TriggerType type, Targetable target);
}
