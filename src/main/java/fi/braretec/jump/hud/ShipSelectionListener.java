/*
 * Callback pair notified when a ship is selected or deselected, along with the ship command menu
 * involved.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.entities.SpaceShip;

public interface ShipSelectionListener {
    void shipSelected(SpaceShip ship, ShipCommandMenu menu);

    void shipDeSelected(SpaceShip ship, ShipCommandMenu menu);
}
