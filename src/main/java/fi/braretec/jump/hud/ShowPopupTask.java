/*
 * Runnable that pushes a DialogPopup onto the upgrade screen under a looked-up text. This lets
 * UpgradeSlotPanel.showItemDialog build the popup immediately and show it in a later frame.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.txts.Texts;

final class ShowPopupTask implements Runnable {

  final UpgradeSlotPanel panel;
  final DialogPopup popup;

  ShowPopupTask(UpgradeSlotPanel panel, DialogPopup popup) {
    this.panel = panel;
    this.popup = popup;
  }

  @Override
  public final void run() {
    UpgradeScreen screen = this.panel.screen;
    // The -1 argument is passed through to pushScreen unchanged.
    screen.pushScreen(Texts.numberToText(1483), -1, this.popup);
  }
}
