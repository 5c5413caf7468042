/*
 * Settings row holding a volume slider. The slider's knob is added to the screen's stage, and the
 * row draws the bar and value text. The row forwards pointer events to the slider, so dragging and
 * bar clicks change the volume source.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.jump.txts.Texts.Font;

final class VolumeSettingItem extends SettingItem {
   final SettingsScreen menu4;
   VolumeSlider slider;

   public VolumeSettingItem(SettingsScreen screen, String text, VolumeSource source) {
      super(screen, text);
      this.menu4 = screen;
      this.slider = new VolumeSlider("", source);
      this.slider.setOffsetX(300.0F);
      this.slider.setFont(Font.Title);
      this.slider.setTextHeight(-3.0F);
      this.slider.addTo(screen.getStage());
   }

   @Override
   protected final void layoutContent() {
      super.layoutContent();
      // The slider sits 80 right of and 31 above the row origin; its knob goes a further 210 right
      // plus the value's share of the bar.
      this.slider.setPosition(this.bounds.position.x + 80.0F, this.bounds.position.y + 31.0F);
   }

   @Override
   protected final void drawCollapsed(SpriteBatch batch) {
      super.drawCollapsed(batch);
      this.slider.drawBar(batch);
      this.slider.drawText(batch);
      // The knob is shown only for this draw, like the toggle row's button.
      this.slider.knob.setVisibleFlag(true);
      this.slider.knob.draw(batch);
      this.slider.knob.setVisibleFlag(false);
   }

   @Override
   public final void mouseMoved(int x, int y) {
      super.mouseMoved(x, y);
      this.slider.mouseMoved(x, y);
   }

   @Override
   public final void touchDragged(float x, float y, int pointer) {
      super.touchDragged(x, y, pointer);
      this.slider.touchDragged(x, y, pointer);
      // The slider's touchDragged is empty, so dragging is driven through mouseMoved with the
      // coordinates truncated to int.
      this.slider.mouseMoved((int)x, (int)y);
   }

   @Override
   public final void touchDown(float x, float y, int pointer, int button) {
      super.touchDown(x, y, pointer, button);
      this.slider.touchDown(x, y, pointer, button);
      // A press that missed the knob but landed in the row moves the knob to that point on the
      // bar.
      if(!this.slider.dragging && this.bounds.contains(x, y)) {
         this.slider.handleTouch(x, y);
      }

   }

   @Override
   public final void touchUp(float x, float y, int pointer, int button) {
      super.touchUp(x, y, pointer, button);
      this.slider.touchUp(x, y, pointer, button);
   }
}
