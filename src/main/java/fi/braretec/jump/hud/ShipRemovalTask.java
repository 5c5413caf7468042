/*
 * Launches a ship once it is no longer parked. While the ship is still parked, each run resubmits
 * this task to the game scheduler; after launching, it removes the ship from its sector's content.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.GameState;

import java.util.concurrent.Callable;

final class ShipRemovalTask implements Callable
{
  final ShipRemovalCallback shipRemovalCallback;

  ShipRemovalTask(ShipRemovalCallback shipRemovalCallback) {
    this.shipRemovalCallback = shipRemovalCallback;
  }

  @Override
  public final Object call() {
    if (this.shipRemovalCallback.ship.isParked()) {
      GameState.instance.scheduler.submit(this);
    } else {
      this.shipRemovalCallback.ship.launch(true);
      shipRemovalCallback.ship.getJumpSector().getContent().removeShip(shipRemovalCallback.ship);
    }
    return null;
  }
}
