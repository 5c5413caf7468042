/*
 * Click listener that toggles the collapsed state of its screen's stats panel on every click.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class UpgradeClickHandler
implements ClickListener {

   final UpgradeScreen screen;

   UpgradeClickHandler(final UpgradeScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void clicked() {
      this.screen.statsPanel.toggleCollapsed();
   }

}
