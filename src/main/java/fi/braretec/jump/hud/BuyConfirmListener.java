/*
 * Handles the answer to the upgrade list's buy confirmation. On yes it finds the selected
 * UpgradeItemEntry, pays its price out of the active ship's shield count, equips the item and
 * closes the panel. On no it flags the panel for teardown.
 */
package fi.braretec.jump.hud;

import java.util.Iterator;

import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.jump.GameState;

final class BuyConfirmListener implements ConfirmCallback {

  final UpgradeListPanel listPanel;
  final UpgradeScreen screen;

  BuyConfirmListener(UpgradeListPanel listPanel, UpgradeScreen screen) {
    this.listPanel = listPanel;
    this.screen = screen;
  }

  @Override
  public final void onResult(boolean confirmed) {
    if (confirmed) {
      // Only the first selected entry is bought; if no entry is selected, a yes does nothing.
      Iterator iterator = this.listPanel.list.iterator();

      while (iterator.hasNext()) {
        LayoutItem element = (LayoutItem) iterator.next();
        if (element instanceof UpgradeItemEntry) {
          UpgradeItemEntry entry = (UpgradeItemEntry) element;
          if (entry.selected) {
            // entry.itemId holds the item's value, so a price above the shield count is refused,
            // while an equal amount is accepted (30 against 30 leaves 0).
            if (GameState.getActiveShip().getInventory().getShieldCount() < entry.itemId) {
              this.listPanel.messageBox.setMessage("Not enough scrap!");
              return;
            }

            GameState.getActiveShip().getInventory().addShields(-entry.itemId);
            this.listPanel.onItemSelected(entry.item);
            this.listPanel.close();
            return;
          }
        }
      }

    } else {
      UpgradeListPanel.access$1400(this.listPanel, true);
    }
  }
}
