/*
 * A row in the upgrade list showing one buyable item: slot background and icon, name, and price
 * with a scrap icon, inside a box tinted by selection. The constructor resolves all of these once
 * from the item data, and layoutContent turns the row's bounds into the draw positions that
 * drawCollapsed uses. Releasing a touch inside the row selects it, which fills the buy popup's
 * message and shows the item on the screen. BuyConfirmListener later reads selected and itemId to
 * complete the purchase.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.Element;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.items.BaseItem;

public final class UpgradeItemEntry extends ExpandableItem implements Drawable, Element {

  final UpgradeScreen screen;
  private JumpItemData$ItemData itemData;
  BaseItem item;
  private FrameAnimation costIcon;
  private FrameAnimation iconAnimation;
  private String nameText;
  private String descriptionText;
  private Color selectedColor;
  private Color normalColor;
  private NinePatchFrame boxFrame;
  boolean selected;
  /**
   * Set to the item's value, so this is the price that BuyConfirmListener checks and deducts, not
   * an identifier.
   */
  int itemId;
  private String costText;
  private float iconX;
  private float iconY;
  private float valueX;
  private float nameY;
  private float nameX;
  private FrameAnimation scrapIcon;

  public UpgradeItemEntry(UpgradeScreen screen, JumpItemData$ItemData itemData) {
    super(1.0F, 1.0F);
    this.screen = screen;

    this.itemData = itemData;
    // The icons, title, description and price below are all read from this built item rather than
    // from the raw data.
    this.item = ShipInventory.buildItem(this.itemData, this.itemData.getSide());
    this.costIcon = UpgradeScreen.getItemIcon(this.item);
    this.iconAnimation = UpgradeScreen.getSlotBackground(this.item);
    this.nameText = UpgradeScreen.getItemTitle(this.item, false);
    // The description is a numeric text id, and Integer.parseInt throws NumberFormatException if
    // it is not a number; a null id falls back to a fixed text.
    String descriptionId = this.item.getDescription();
    if (descriptionId != null) {
      this.descriptionText = Texts.numberToText(Integer.parseInt(descriptionId));
    } else {
      this.descriptionText = "no description made.";
    }

    this.selectedColor = ColorPalette.makeColor(0, 172, 229, 255);
    this.normalColor = ColorPalette.makeColor(0, 67, 89, 255);
    this.boxFrame = Game.audio.getNinePatch("moveBox9");
    this.itemId = this.item.getValue();
    // The price label is formatted once here and is not rebuilt from the item afterwards.
    this.costText = Integer.toString(this.item.getValue());
    this.scrapIcon = screen.shipView.getScrapIcon();
  }

  @Override
  public final void touchDown(float touchX, float touchY, int pointer, int button) {
  }

  @Override
  public final void touchDragged(float touchX, float touchY, int pointer) {
  }

  /**
   * Selection is decided on release. Inside the bounds the row is selected, replaying the sound
   * and message every time; anywhere else it is deselected without feedback.
   */
  @Override
  public final void touchUp(float touchX, float touchY, int pointer, int button) {
    if (Intersector.rectContainsPoint(this.bounds, touchX, touchY)) {
      this.setSelected(true);
      if (Game.debug) {
        System.out.println("selected item id:" + this.item.getItemId());
      }

    } else {
      this.setSelected(false);
    }
  }

  @Override
  protected final void drawExpanded(SpriteBatch batch) {
  }

  /**
   * The box takes the selected or normal tint, and icons are scaled to 0.9, or 0.72 in editor
   * mode. The color is reset to white before the scrap icon and texts are drawn.
   */
  @Override
  protected final void drawCollapsed(SpriteBatch batch) {
    if (this.selected) {
      batch.setColor(this.selectedColor);
    } else {
      batch.setColor(this.normalColor);
    }

    this.boxFrame.draw(batch);
    float scale = 0.9F;
    if (JumpGame.editorMode) {
      scale = 0.71999997F;
    }

    this.iconAnimation.draw(0.0F, this.iconX, this.iconY, scale, 0.0F, batch);
    // Drawn after the slot background at the same point and scale, so it sits on top of it.
    this.costIcon.draw(0.0F, this.iconX, this.iconY, scale, 0.0F, batch);
    batch.setPackedColor(PartGroup.WHITE_BITS);
    // The scrap icon sits 30 units left of the price text and 8 below its baseline.
    this.scrapIcon.draw(0.0F, this.valueX - 30.0F, this.nameY - 8.0F, batch);
    if (this.screen.drawTextDirectly) {
      this.screen.font.setColor(Color.WHITE);
      this.screen.font.draw(batch, this.nameText, this.nameX, this.nameY);
      this.screen.font.draw(batch, this.costText, this.valueX, this.nameY);
    } else {
      sharedGroup.drawText(this.nameText, this.nameX, this.nameY, this.screen.font, Color.WHITE);
      sharedGroup.drawText(this.costText, this.valueX, this.nameY, this.screen.font, Color.WHITE);
    }
  }

  /**
   * Only selecting has side effects; deselecting just clears the flag and leaves the message box
   * and the shown item as they were.
   */
  private void setSelected(boolean selected) {
    this.selected = selected;
    if (this.selected) {
      GameSounds$GameSound.SelectObject.play();
      String title = Texts.numberToText(787);
      this.screen.buildScreen.messageBox.setMessage(title);
      // These setRightNumber and setSecondLine calls are repeated in the branch below, which decides the
      // final values.
      this.screen.buildScreen.messageBox.setRightNumber(this.itemId, "scrapIcon", 200.0F, 150.0F);
      this.screen.buildScreen.messageBox.setSecondLine(this.descriptionText, -80.0F);
      if (JumpGame.editorMode) {
        this.screen.buildScreen.messageBox.setRightNumber(this.itemId, "ScrapIconPC", 200.0F, 170.0F);
        this.screen.buildScreen.messageBox.setSecondLine(this.descriptionText, -50.0F);
      } else {
        this.screen.buildScreen.messageBox.setRightNumber(this.itemId, "scrapIcon", 200.0F, 150.0F);
        this.screen.buildScreen.messageBox.setSecondLine(this.descriptionText, -80.0F);
      }

      this.screen.showItem(this.item);
    }

  }

  /**
   * Positions are fractions of the width measured from the centre. For example, bounds x 38 and
   * width 550 give centreX 313, icon at 93, name at 148 and price at 511. nameY is one line height
   * plus 25 below the top edge.
   */
  @Override
  protected final void layoutContent() {
    float width = this.bounds.width;
    float centerX = this.bounds.position.x + width * 0.5F;
    float centerY = this.bounds.position.y + this.bounds.height * 0.5F;
    this.iconX = centerX - 0.4F * width;
    this.iconY = centerY;
    this.nameX = centerX - 0.3F * width;
    this.valueX = width * 0.36F + centerX;
    this.nameY = this.bounds.position.y + this.bounds.height - this.screen.fontLineHeight - 25.0F;
    this.boxFrame.setOffsetF(centerX, centerY);
    // The frame is 20 narrower and 15 shorter than the bounds, leaving a margin inside the row.
    this.boxFrame.setFrameSize(this.bounds.width - 20.0F, this.bounds.height - 15.0F);
  }

  @Override
  public final float getX() {
    return this.bounds.width * 0.5F + this.bounds.position.x;
  }

  @Override
  public final float getY() {
    return this.bounds.position.y + this.bounds.height * 0.5F;
  }

  @Override
  public final boolean isActionDone() {
    return this.selected;
  }
}
