/*
 * Builds a faction's own ship class for a scene node; factories are registered by name.
 */
package fi.braretec.space.entities;

import fi.braretec.space.SceneNode;

public interface ShipFactory {
	public BasicShip createShip(SceneNode game);
}
