/*
 * Acts on the ship removal answer. The selection is cleared either way. On yes, row and column go
 * back to the active ship's inventory as shields and upgrades, the ship stops following and is
 * launched, and it leaves its sector and slot.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.GameState;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;

final class ShipRemovalCallback implements ConfirmCallback
{
  final SpaceShip ship;
  final int row, column;
  final FormationItem slot;
  final FormationScreen screen;

  ShipRemovalCallback(FormationScreen screen, int row, int column,
                      SpaceShip s, FormationItem i) {
    this.screen = screen;
    this.row = row;
    this.column = column;
    this.ship = s;
    this.slot = i;
  }

  @Override
  public final void onResult(boolean result) {
    this.screen.clearSelection();
    if (result) {
      GameState.getActiveShip().getInventory().addShields(this.row);
      GameState.getActiveShip().getInventory().addUpgrades(this.column);
      GameState.getActiveShip().removeFollower(this.ship);
      // A parked ship is handed to a task that retries until the ship is unparked and only then
      // launches it.
      if (this.ship.isParked()) {
        /**
         * Launch it once it is no longer parked
         */
        ShipRemovalTask t = new ShipRemovalTask(this);
        GameState.instance.scheduler.submit(t);
      } else {
        this.ship.launch(true);
      }
      if (this.ship instanceof BasicShip) {
        ((BasicShip) this.ship).resetHangars();
      }
      this.ship.getJumpSector().getContent().removeShip(this.ship);
      // The cast picks the setShip overload that takes a BasicShip for the null.
      this.slot.setShip((BasicShip) null);
    }
  }
}
