/*
 * Orders item data by cost, cheapest first, so that UpgradeListPanel lists its entries in
 * ascending price. It compares with explicit branches rather than by subtraction, returning
 * exactly 1, -1, or 0 for equal costs.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.data.JumpItemData$ItemData;

import java.util.Comparator;

final class ItemCostComparator implements Comparator {

  final UpgradeListPanel listPanel;
  final UpgradeScreen screen;

  ItemCostComparator(UpgradeListPanel listPanel, UpgradeScreen screen) {
    this.listPanel = listPanel;
    this.screen = screen;
  }

  @Override
  public final int compare(Object first, Object second) {
    JumpItemData$ItemData firstData = (JumpItemData$ItemData) first;
    JumpItemData$ItemData secondData = (JumpItemData$ItemData) second;
    if (firstData.getCost() > secondData.getCost()) {
      return 1;
    } else if (firstData.getCost() < secondData.getCost()) {
      return -1;
    } else {
      return 0;
    }
  }
}
