/*
 * Forwards a click on an upgrade item's widget to the screen that owns the view, passing the view
 * as the selected upgrade.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class UpgradeItemClickListener
  implements ClickListener
{
  final UpgradeItemView itemView;
  final UpgradeScreen screen;

  UpgradeItemClickListener(UpgradeItemView itemView, UpgradeScreen screen)
  {
    this.itemView = itemView;
    this.screen = screen;
  }

  @Override
  public final void clicked() {
    this.itemView.screen.onUpgradeSelected(this.itemView);
  }
}
