/*
 * Callbacks for a ship being added, removed or changed.
 */
package fi.braretec.space.managers;

import fi.braretec.space.entities.SpaceShip;

public interface EntityListener {
   void onAdded(SpaceShip ship);

   void onRemoved(SpaceShip ship);

   void onChanged(SpaceShip ship);
}
