/*
 * A callback told when a ship joins (true) or leaves (false) a selection.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.entities.SpaceShip;

public abstract interface SelectionListener
{
	public abstract void entryChanged(SpaceShip ship, boolean selected);
}
