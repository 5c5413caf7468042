/*
 * Base row for the HUD dialog popup that owns up to two sector icons, a primary and a secondary,
 * and keeps them and a base point placed relative to the row's position. Subclasses create the
 * icons; this class lays them out in setPosition, tints both on the popup's space map when
 * highlighted, and reports map touches through handleMapTouch.
 */
package fi.braretec.jump.hud;

import fi.braretec.jump.JumpGame;
import fi.braretec.space.map.Minimap;

abstract class DualButtonItem extends AbstractSizedElement {
  final DialogPopup popup;
  protected SectorIcon secondaryButton;
  protected SectorIcon primaryButton;
  protected float baseX;
  protected float baseY;
  protected float scale;

  @Override
  public void setPosition (int x, int y) {
    super.setPosition(x, y);
    // Icons and animations drawn by subclasses use scale 2 in game and 1 in editor mode.
    scale = 2;
    if (JumpGame.editorMode) {
      scale = 1;
    }
    // The base point sits 250 left of the row; the secondary icon goes 120 and the primary 250 to
    // the right, both 10 lower.
    baseX = x - 250;
    baseY = y;
    if (secondaryButton != null) {
      secondaryButton.x = x + 120;
      secondaryButton.y = y - 10;
    }
    if (primaryButton != null) {
      primaryButton.x = x + 250;
      primaryButton.y = y - 10;
    }
  }

  public void setHighlighted (boolean setOn) {
    if (primaryButton != null) {
      primaryButton.tintSector(popup.spaceMap, setOn);
    }
    if (secondaryButton != null) {
      secondaryButton.tintSector(popup.spaceMap, setOn);
    }
  }

  @Override
  public void release () {

  }

  DualButtonItem (DialogPopup pop) {
    super((byte)0);
    popup = pop;
  }

  // Accessible constructor for subclasses; the marker argument is unused
  DualButtonItem (DialogPopup pop, byte marker) {
    this(pop);
  }

  /**
   * Returns true if either button, having a non-empty id, is not accessible on the given map; such
   * a button is highlighted on the map. An accessible button, or an empty id, leaves it untouched.
   */
  public boolean handleMapTouch (Minimap map) {
    boolean success = false;
    if (null != primaryButton && !"".equals(primaryButton.id)) {
      if (primaryButton.isAccessible(map)) {
      } else {
        primaryButton.highlight(map);
        success = true;
      }
    }
    if (null != secondaryButton && !"".equals(secondaryButton.id)) {
      if (secondaryButton.isAccessible(map)) {
      } else {
        secondaryButton.highlight(map);
        success = true;
      }
    }
    return success;
  }
}
