/*
 * Draws one inventory's panel on the upgrade screen and keeps its items in step with that
 * inventory. The constructor turns the frame's four slot bones into InventorySlot widgets, which
 * are also registered in the screen's slotItems, and bakes the rest of the frame into a background
 * animation. setEntity fills the slots from an inventory. addItem and removeItem change that
 * inventory and may notify the active ship's item listeners. showItemDialog credits a module's
 * upgrade points and queues a popup.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ItemListener;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.UpgradeModule;

class UpgradeSlotPanel implements Drawable {

  public void update() {
  }

  protected ShipInventory entity;

  protected FrameAnimation iconAnimation;
  protected float iconX;
  protected float iconY;

  protected float bgColor;

  protected String label;
  protected Color labelColor;
  protected float labelX;
  protected float labelY;
  final UpgradeScreen screen;
  private float backX;
  private float backY;
  protected float frameWidth;

  protected float frameHeight;
  protected Array<InventorySlot> slots;
  protected FrameAnimation background;

  public UpgradeSlotPanel(UpgradeScreen screen, Bone frame, int index, UpgradeScreen.InvType type) {
    this.screen = screen;
    this.backX = 0.0F;
    this.backY = 0.0F;
    // The frame bone's x and y are kept as frameWidth and frameHeight and passed to every slot.
    this.frameWidth = frame.getX();
    this.frameHeight = frame.getY();
    this.slots = new Array<InventorySlot>();

    // Slot bones "i1".."i4" become separate slot widgets and are detached from the frame.
    for (int slotNumber = 1; slotNumber <= 4; slotNumber++) {
      Bone slotBone = frame.findBone("i" + slotNumber);
      InventorySlot slot = new InventorySlot(slotBone, this.frameWidth, this.frameHeight, type);
      this.slots.add(slot);
      screen.slotItems.add(slot);
      // Removing each bone after its slot is built keeps slot graphics out of the background baked
      // below.
      frame.removeChild(slotBone);
    }

    // Keyframe 1 is applied with the frame at its stored x and y before the remaining bones become
    // one frame animation.
    frame.selectKeyframe(1);
    frame.setPosition(this.frameWidth, this.frameHeight);
    frame.applyCurrentKeyframe();
    BoneAnimation boneAnimation = new BoneAnimation(frame, "");
    this.background = boneAnimation.buildAnimation();
  }

  /**
   * The module's upgrade points go to the active ship. The caller takes the item out of the
   * inventory it lies in (or hides it in space); a second removal here made the inventory panel's
   * iterator drop the next item or crash.
   */
  protected final void showItemDialog(UpgradeModule item) {
    DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
    String text = GameState.instance.getMessages().getCurrent();
    popup.addText(text);
    popup.addText(JumpGame.texts.getName(item.getName()));
    // The points are credited here, before the popup is shown, not when it is answered.
    GameState.getActiveShip().getInventory().addUpgrades(item.upgradePoints);
    Gdx.app.postRunnable(new ShowPopupTask(this, popup));
  }

  @Override
  public void draw(SpriteBatch batch) {
    // Draw order: background in the panel tint, the optional icon, the slots in white, then the
    // optional label in its color.
    batch.setPackedColor(this.bgColor);
    this.background.draw(0.0F, this.backY, this.backX, batch);
    if (this.iconAnimation != null) {
      this.iconAnimation.draw(0.0F, this.iconX, this.iconY, batch);
    }

    batch.setPackedColor(PartGroup.WHITE_BITS);

    for (InventorySlot slot : this.slots) {
      slot.draw(batch);
    }

    if (this.label != null) {
      this.screen.titleFont.setColor(this.labelColor);
      this.screen.titleFont.draw(batch, this.label, this.labelX, this.labelY);
    }

  }

  /**
   * Items fill slots in inventory order, and the loop stops once every slot is used. With four
   * slots a fifth item is not shown, and slots beyond the item count keep whatever they held.
   */
  public void setEntity(ShipInventory entity) {
    this.entity = entity;
    int index = 0;

    for (Targetable item : entity.getItems()) {
      Array<InventorySlot> slots = this.slots;
      int next = index + 1;
      slots.get(index).attachItem(item);
      if (next >= this.slots.size) {
        break;
      }

      index = next;
    }

  }

  /**
   * Null items, or a panel without an inventory, are ignored. The active ship's listeners hear of
   * the change only when the inventory belongs to a different ship that the active ship is
   * following; changes to the active ship's own inventory do not notify them here.
   */
  public void addItem(Targetable item) {
    if (item != null && this.entity != null) {
      this.entity.addItem(item);
      BasicShip ship = GameState.getActiveShip();
      if (this.entity.getShip() != null && this.entity.getShip() != ship
          && ship.isFollowing(this.entity.getShip())) {
        Array<ItemListener> listeners = ship.getInventory().getItemListeners();
        if (listeners != null) {
          for (ItemListener listener : listeners) {
            listener.itemAdded(item);
          }
        }
      }

    }
  }

  /**
   * Follows the same rules as addItem, but reports itemRemoved.
   */
  public void removeItem(Targetable item) {
    if (item != null && this.entity != null) {
      this.entity.removeItem(item);
      BasicShip ship = GameState.getActiveShip();
      if (this.entity.getShip() != null && this.entity.getShip() != ship
          && ship.isFollowing(this.entity.getShip())) {
        Array<ItemListener> listeners = ship.getInventory().getItemListeners();
        if (listeners != null) {
          for (ItemListener listener : listeners) {
            listener.itemRemoved(item);
          }
        }
      }

    }
  }
}
