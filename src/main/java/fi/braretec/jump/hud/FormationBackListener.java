/*
 * A click calls the formation screen's selectShipForUpgrade; this listener plays no button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class FormationBackListener implements ClickListener
{
  final FormationScreen fs;

  FormationBackListener(FormationScreen f) {
    this.fs = f;
  }

  @Override
  public final void clicked() {
    this.fs.selectShipForUpgrade();
  }
}
