/*
 * Counterpart of DisableBarsTask that enables every ShipSlotWidget in the screen's slotItems.
 * UpgradeListPanel's constructor posts it, so the widgets switch on in a later frame rather than
 * during construction.
 */
package fi.braretec.jump.hud;

import java.util.Iterator;

final class EnableBarsTask implements Runnable {

  final UpgradeListPanel listPanel;
  final UpgradeScreen screen;

  EnableBarsTask(UpgradeListPanel listPanel, UpgradeScreen screen) {
    this.listPanel = listPanel;
    this.screen = screen;
  }

  @Override
  public final void run() {
    Iterator iterator = this.listPanel.screen.slotItems.iterator();

    while (iterator.hasNext()) {
      UpgradeHudElement element = (UpgradeHudElement) iterator.next();
      if (element instanceof ShipSlotWidget) {
        ((ShipSlotWidget) element).setEnabled(true);
      }
    }

  }
}
