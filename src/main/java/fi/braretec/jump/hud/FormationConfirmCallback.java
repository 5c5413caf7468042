/*
 * Turns a confirmation answer into a formation screen action: yes buys the ship, no clears the
 * selection.
 */
package fi.braretec.jump.hud;

final class FormationConfirmCallback implements ConfirmCallback
{
  final FormationScreen screen;

  FormationConfirmCallback(FormationScreen s) {
    this.screen = s;
  }

  @Override
  public final void onResult(boolean result) {
    if (result) {
      this.screen.buyShip();
    } else {
      this.screen.clearSelection();
    }
  }
}
