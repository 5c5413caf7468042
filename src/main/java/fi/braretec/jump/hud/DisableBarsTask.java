/*
 * Runnable that disables every ShipSlotWidget among the upgrade screen's slotItems and leaves
 * other element types alone; UpgradeListPanel.update posts it during teardown.
 */
package fi.braretec.jump.hud;

import java.util.Iterator;

final class DisableBarsTask implements Runnable {

  final UpgradeListPanel listPanel;

  DisableBarsTask(UpgradeListPanel listPanel) {
    this.listPanel = listPanel;
  }

  @Override
  public final void run() {
    Iterator iterator = this.listPanel.screen.slotItems.iterator();

    while (iterator.hasNext()) {
      UpgradeHudElement element = (UpgradeHudElement) iterator.next();
      if (element instanceof ShipSlotWidget) {
        ((ShipSlotWidget) element).setEnabled(false);
      }
    }

  }
}
