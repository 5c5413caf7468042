/*
 * Passes a click on the menu's cloud button to showCloudScreen on the owning MainMenuScreen2,
 * always with false.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.screen.ClickListener;

final class CloudSaveClickListener implements ClickListener {
   final MainMenuScreen2 menu;

   CloudSaveClickListener(MainMenuScreen2 menu) {
      this.menu = menu;
   }

   @Override
   public final void clicked() {
      this.menu.showCloudScreen(false);
   }
}
