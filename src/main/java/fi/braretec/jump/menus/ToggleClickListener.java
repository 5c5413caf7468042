/*
 * Flips a toggle setting on click, then updates the row's button texture and label to match the
 * new state.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.ClickListener;

final class ToggleClickListener implements ClickListener {
   final ToggleSettingButton item;
   final SettingsScreen menu;

   ToggleClickListener(ToggleSettingButton item, SettingsScreen menu) {
      this.item = item;
      this.menu = menu;
   }

   @Override
   public final void clicked() {
      boolean enabled = true;
      if(this.item.setting.isEnabled()) {
         enabled = false;
      }

      // The state is written first, so the texture and label are chosen from the value just set.
      this.item.setting.setEnabled(enabled);
      if(enabled) {
         this.item.toggleButton.setAnimation(Game.audio.getAnimation(this.item.onTexture, false));
         this.item.toggleButton.setLabel("Setting on");
      } else {
         this.item.toggleButton.setAnimation(Game.audio.getAnimation(this.item.offTexture, false));
         this.item.toggleButton.setLabel("Setting off");
      }
   }
}
