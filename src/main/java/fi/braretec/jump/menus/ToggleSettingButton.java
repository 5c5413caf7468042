/*
 * Settings row with an on/off button. The button is added to the screen's actor stack for clicks
 * but kept invisible, and is made visible only while the row draws it. detach removes the button
 * from the stack again.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.screen.Widget;

final class ToggleSettingButton extends SettingItem {
   final SettingsScreen menu3;
   ToggleSetting setting;
   String onTexture;
   String offTexture;
   Widget toggleButton;

   public ToggleSettingButton(SettingsScreen screen, String text, ToggleSetting setting) {
      super(screen, text);
      this.menu3 = screen;
      this.setting = setting;
      this.onTexture = "onButtonPC";
      this.offTexture = "offButtonPC";

      String texture = this.onTexture;
      String status = "Setting on";
      // The initial texture and label mirror the setting's current state, in the same way
      // ToggleClickListener sets them on each click.
      if(!setting.isEnabled()) {
         texture = this.offTexture;
         status = "Setting off";
      }

      (this.toggleButton = new Widget(0.0F, 0.0F, texture))
         .setVisibleFlag(false);
      this.toggleButton.setClickListener(new ToggleClickListener(this, screen));
      this.toggleButton.setLabel(status);
      screen.addActorToStack(this.toggleButton);
   }

   @Override
   protected final void detach() {
      super.detach();
      // Without this, the button would stay on the screen's stack after the row is gone.
      this.menu3.removeActorFromStack(this.toggleButton);
   }

   @Override
   protected final void layoutContent() {
      super.layoutContent();
      // The button sits 40 units right of the row's centre and is centred vertically.
      this.toggleButton.setPosition2(this.bounds.position.x + this.bounds.width * 0.5F + 40.0F, this.bounds.position.y + this.bounds.height * 0.5F);
   }

   @Override
   protected final void drawCollapsed(SpriteBatch batch) {
      super.drawCollapsed(batch);
      // Visible only during this draw, so the row alone decides when the button appears.
      this.toggleButton.setVisibleFlag(true);
      this.toggleButton.draw(batch);
      this.toggleButton.setVisibleFlag(false);
   }
}
