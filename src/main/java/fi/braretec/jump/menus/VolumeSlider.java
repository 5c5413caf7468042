/*
 * Volume bar with a draggable knob over a value from 0 to 100, read from and written back to a
 * VolumeSource. A press on the knob starts a drag; mouseMoved turns the horizontal distance from
 * the press into a new whole value; touchUp ends the drag. handleTouch moves to a press on the bar
 * and starts a drag from there. The knob sits 210 units right of the bar position, across a bar
 * 180 units long times scale.
 */
package fi.braretec.jump.menus;

import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;

final class VolumeSlider extends StatBar implements InputListener {
   VolumeSource source;
   Widget knob;
   /**
    * True from a knob or bar press until touchUp; while it is set, setPosition leaves the knob
    * where the drag put it.
    */
   boolean dragging;
   private float dragStartX;
   /**
    * Pointer x and value at the start of the drag; each move is measured from these rather than
    * added up per event.
    */
   private float dragStartValue;

   public VolumeSlider(String label, VolumeSource source) {
      super(label, source.getValue(), 100.0F);
      this.source = source;
      this.knob = new Widget(0.0F, 0.0F, "volumeSliderPC");
      this.knob.setVisibleFlag(false);
      // The value text uses the settings screen's shared format and is refreshed whenever the
      // value changes.
      this.valueText = SettingsScreen.decimalFormat.format(this.value);
      this.setBarColors(ColorPalette.makeColor(0, 227, 229, 255), ColorPalette.makeColor(0, 19, 33, 255));
   }

   public final void addTo(ActorGroup group) {
      group.addActor(this.knob);
   }

   @Override
   public final void setPosition(float x, float y) {
      super.setPosition(x, y);
      if(!this.dragging) {
         float barLength = 180.0F * this.scale;
         float ratio = this.value / this.maxValue;
         // For example, scale 1 and a value of 50 out of 100 put the knob at x + 210 + 90.
         this.knob.setPosition2(barLength * ratio + (x + 210.0F), y);
      }
   }

   @Override
   public final void mouseMoved(int x, int y) {
      if(this.dragging) {
         float barLength = 180.0F * this.scale;
         float ratio = this.value / this.maxValue;
         float valuePerPixel = this.maxValue / barLength;
         float dragDistance = (float)x - this.dragStartX;
         // At scale 1, each pixel is worth 100/180, so moving 36 right from a start value of 40
         // gives 60.
         this.value = this.dragStartValue + valuePerPixel * dragDistance;
         if(this.value < 0.0F) {
            this.value = 0.0F;
         }

         if(this.value > this.maxValue) {
            this.value = this.maxValue;
         }

         // The cast truncates, so the source only ever gets whole values in 0..100: 60.9 becomes
         // 60.
         this.value = (float)((int)this.value);
         this.source.setValue((int)this.value);
         this.valueText = SettingsScreen.decimalFormat.format(this.value);
         this.knob.setPosition2(barLength * ratio + (this.barX + 210.0F), this.barY);
      }

   }

   @Override
   public final void scrolled(int amount) {
   }

   @Override
   public final void touchDown(float x, float y, int pointer, int button) {
      // Only a hit on the knob starts a drag; any other press ends one.
      if(this.knob.hitTest2(x, y)) {
         this.dragging = true;
         this.dragStartX = x;
         this.dragStartValue = this.value;
      } else {
         this.dragging = false;
      }

   }

   @Override
   public final void touchDragged(float x, float y, int pointer) {
   }

   @Override
   public final void touchUp(float x, float y, int pointer, int button) {
      this.dragging = false;
   }

   /** Jumps the knob to a touch on the bar and starts dragging from there. */
   public final void handleTouch(float x, float y) {
      float barLength = 180.0F * this.scale;
      // Accepts presses strictly inside the bar's span and within 11 units above or below its
      // line.
      if(x > this.barX + 210.0F && x < this.barX + 210.0F + barLength && y > this.barY - 11.0F && y < this.barY + 11.0F) {
         float valuePerPixel = this.maxValue / barLength;
         this.dragStartX = this.knob.getX();
         // Moves the value by the pixel distance from the knob to the press. For example, a knob
         // at 300 and a press at 336 with scale 1 add 20.
         this.value += valuePerPixel * (x - this.dragStartX);
         if(this.value < 0.0F) {
            this.value = 0.0F;
         }

         if(this.value > this.maxValue) {
            this.value = this.maxValue;
         }

         this.value = (float)((int)this.value);
         this.source.setValue((int)this.value);
         this.valueText = SettingsScreen.decimalFormat.format(this.value);
         // The knob and the drag start move to the press point, so a drag that follows continues
         // from this spot without a jump.
         this.knob.setPosition2(x, this.knob.getY());
         this.dragging = true;
         this.dragStartValue = this.value;
         this.dragStartX = x;
      }

   }
}
