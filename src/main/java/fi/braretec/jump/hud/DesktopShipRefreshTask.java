/*
 * Runnable that, when run, gives the screen's HUD the current active ship from GameState.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.GameState;

final class DesktopShipRefreshTask implements Runnable
{
  final JumpHudScreen hud;

  DesktopShipRefreshTask(JumpHudScreen prScreen)
  {
    this.hud = prScreen;
  }

  @Override
  public final void run()
  {
    this.hud.hud.setShip(GameState.getActiveShip());
  }
}
