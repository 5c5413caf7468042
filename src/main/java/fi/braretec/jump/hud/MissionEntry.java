/*
 * Builds one selectable row in the mission list: a numbered title label followed by a single
 * element chosen by the mission parameter's type. A touch-up inside the row's bounds selects it
 * and any other touch-up deselects it; selection tints the row's frame, plays a sound and passes
 * the highlight on to any DualButtonItem child so its sector icons are tinted on the map.
 * layoutContent must run before drawing so the frame and children have positions; the elements are
 * stacked top to bottom in insertion order.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.data.Missions$MissionParameter;

final class MissionEntry extends ExpandableItem {
  final DialogPopup popup;
  private boolean selected;
  private Color selectedColor = ColorPalette.makeColor(0, 172, 229, 255);
  private Color normalColor = ColorPalette.makeColor(0, 67, 89, 255);
  /**
   * Title first, then at most one type-specific element; a type the switch does not list leaves
   * only the title.
   */
  Array<HudElement> items;
  /**
   * Frame drawn behind the row, tinted by selection state.
   */
  private NinePatchFrame box = Game.audio.getNinePatch("moveBox9");

  private Missions$MissionParameter parameter;

  public MissionEntry (DialogPopup dialogPopup, final Missions$MissionParameter p, int num) {
    super (1, 1);
    popup = dialogPopup;
    parameter = p;
    items = new Array<HudElement>();

    // The title shows the mission number, e.g. 3 gives "3. " followed by the type name.
    TextLabel title = new TextLabel(num + ". " + DialogPopup.getTypeName(p.getType()), Font.Basic);
    items.add(title);

    switch (p.getType()) {
    case ClearSector: {
      items.add(new TargetLocationPopup(dialogPopup, p));
      break;
    }
    case DeliverItem: {
      items.add(new DeliverMissionPopup(dialogPopup, p));
      break;
    }
    case DestroyShip: {
      // Some mission elements also receive the title label, so they can reach it after
      // construction.
      items.add(new DestroyMissionPopup(dialogPopup, p, title));
      break;
    }
    case EnterShip: {
      items.add(new ClearMissionPopup(dialogPopup, p, title));
      break;
    }
    case EscortShip: {
      items.add(new EscortMissionPopup(dialogPopup, p, title));
      break;
    }
    case KeepShipAlive: {
      items.add(new DefendMissionPopup(dialogPopup, p, title));
      break;
    }
    case PickupItem: {
      items.add(new PickupMissionItem(dialogPopup, p));
      break;
    }
    case VisitSector: {
      items.add(new SectorMissionEntry(dialogPopup, p));
      break;
    }
    case FindSector: {
      items.add(new FindSectorPopup(dialogPopup, p, title));
      break;
    }
    case SiegeShip: {
      items.add(new PickupMissionEntry(dialogPopup, p, title));
      break;
    }
    default:
    }
  }

  @Override
  public void touchDown (float screenX, float screenY, int pointer, int button) {
  }

  @Override
  public void touchDragged (float screenX, float screenY, int pointer) {
  }

  @Override
  public void touchUp (float screenX, float screenY, int pointer, int button) {
    if (Intersector.rectContainsPoint(bounds, screenX, screenY)) {
      setSelected(true);
    } else {
      setSelected(false);
    }
  }

  /**
   * Plays the selection sound on every call with true, including when the row is already selected.
   */
  public void setSelected (boolean enable) {
    this.selected = enable;
    for (HudElement item : items) {
      if (item instanceof DualButtonItem) {
        DualButtonItem m = (DualButtonItem)item;
        m.setHighlighted(selected);
      }
    }
    if (this.selected) {
      GameSounds$GameSound.SelectObject.play();
    }
  }

  @Override
  protected void drawExpanded (SpriteBatch batch) {

  }

  @Override
  protected void drawCollapsed (SpriteBatch batch) {
    // The frame tint is set on the batch, so it must be reset before the children draw.
    if (selected) {
      batch.setColor(selectedColor);
    } else {
      batch.setColor(normalColor);
    }
    box.draw(batch);

    for (HudElement item : items) {
      // Reset to white before each child, so a tint one child leaves on the batch does not spill
      // into the next.
      batch.setPackedColor(PartGroup.WHITE_BITS);
      item.draw(batch);
    }
    // Leaves the batch white for whatever draws after this row.
    batch.setPackedColor(PartGroup.WHITE_BITS);
  }

  @Override
  protected void layoutContent () {
    float mid_x = bounds.position.x + bounds.width / 2.0f;
    float mid_y = bounds.position.y + bounds.height / 2.0f;

    // The frame is centred on the row, 15 lower, and 20 narrower and 15 shorter than the bounds.
    box.setOffsetF(mid_x, mid_y - 15);
    box.setFrameSize(bounds.width - 20, bounds.height - 15);

    float margin = 30;
    // Items start 30 percent of the height above the centre and step down by twice the margin. For
    // bounds at y 100 with height 200, the centre is 200 and y starts at 260: the title goes to
    // 280, the next item to 202.
    float y = mid_y + bounds.height * 0.3f;

    for (HudElement item : items) {
      if (item instanceof TextLabel) {
        TextLabel label = (TextLabel)item;
        // Titles are left-aligned to a fixed column relative to the center
        final float x = (mid_x - 330) + label.width * 0.5f;
        item.setPosition((int)x, (int)y + 20);
      } else {
        item.setPosition((int)mid_x, (int)y + 2);
      }
      y = y - margin * 2;
    }
  }
}
