/*
 * Runnable that, when run, gives the screen's HUD the current active ship from GameState.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.GameState;

final class HudShipRefreshTask implements Runnable
{
  final JumpHudScreen hud;

  HudShipRefreshTask(JumpHudScreen prScreen)
  {
    this.hud = prScreen;
  }

  @Override
  public final void run()
  {
    this.hud.hud.setShip(GameState.getActiveShip());
  }
}
