/*
 * Holds the formation screen's ship slots: three are built up front, and later ones are appended
 * on demand.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

public final class FormationSlotManager
{
  public Array<FormationItem> slots;
  final FormationScreen screen;

  public FormationSlotManager(FormationScreen s) {
    this.screen = s;
    this.slots = new Array<>();
    int i = 0;
    // Slot 0 sits at offset (0, 0); slots 1 and 2 sit 120 below it, 120 to the right and to the
    // left.
    while (i < 3) {
      float offsetY, offsetX;
      if (i == 0) {
        offsetY = 0;
        offsetX = 0;
      } else if (i == 1) {
        offsetX = 120;
        offsetY = -120;
      } else {
        offsetY = -120;
        offsetX = -120;
      }
      FormationItem item = new FormationItem(s, offsetX, offsetY);
      this.slots.add(item);
      ++i;
    }
  }

  /**
   * An index at or past the end appends one slot with slot 0's offsets and returns it, so asking
   * for index 5 with 3 slots returns the new slot at index 3.
   */
  public final FormationItem slotAt(int index) {
    FormationItem result;
    if (index >= this.slots.size) {
      // we need to expand the slots
      result = new FormationItem(this.screen, -300f, -200f);
      this.slots.add(result);
      result.offsetX = this.slots.first().offsetX;
      result.offsetY = this.slots.first().offsetY;
      result.updatePosition();
    } else {
      result = this.slots.get(index);
    }
    return result;
  }
}
