/*
 * Modal panel for choosing an upgrade for one ship slot: a scrolling list of UpgradeItemEntry rows
 * plus a ConfirmPopup wired to BuyConfirmListener. A confirmed buy attaches and equips the item
 * through onItemSelected and then calls close. A declined buy sets needsRefresh through
 * access$1400. Either way, update then tears the panel down: the exit button returns, slot widgets
 * are disabled, the screen's buildScreen is cleared and the list is emptied. All pointer input
 * goes to the list, which routes releases to the rows.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScrollBar;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Updatable;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.UiLibrary;
import fi.braretec.jump.UnlockRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.items.Targetable;

import java.util.Map;

final class UpgradeListPanel implements InputListener, Drawable, Updatable {

  final UpgradeScreen screen;
  private ShipSlotWidget statsPanel;
  ScrollList list;
  private NinePatchFrame topicBox;
  ConfirmPopup messageBox;
  private String title;
  private float titleX;
  private float titleY;
  private float bgColor;
  boolean needsRefresh;

  /**
   * Sets needsRefresh whatever flag is and always returns true; called when the buy is declined,
   * so the next update tears the panel down.
   */
  static boolean access$1400(UpgradeListPanel panel, boolean flag) {
    panel.needsRefresh = true;
    return true;
  }

  public UpgradeListPanel(UpgradeScreen screen, ShipSlotWidget statsPanel) {
    this.screen = screen;
    this.statsPanel = statsPanel;
    // Layout depends on editor mode: width 560 with rows 65 high at x 33, or width 500 with rows
    // 60 high at x 53, each shifted by the screen's xOffset.
    float width = 560.0F;
    if (JumpGame.editorMode) {
      width = 500.0F;
    }

    float itemWidth = width - 10.0F;
    int itemHeight = 65;
    float listX = 33.0F + screen.xOffset;
    if (JumpGame.editorMode) {
      listX = 53.0F + screen.xOffset;
      itemHeight = 60;
    }

    float listY = 305.0F + screen.yOffset;
    // The content area is inset 5 on each side of the view area; both are 300 high at the same y.
    Rectangle contentArea = new Rectangle(5.0F + listX, listY, width - 10.0F, 300.0F);
    Rectangle viewArea = new Rectangle(listX, listY, width, 300.0F);
    this.list = new ScrollList(contentArea, viewArea, ScrollList.Mode.Vertical, ScrollList.FillStrategy.FromTop);
    this.list.resetOffset(0.0F, 0.0F);
    this.list.setPosition(listX, listY);
    this.list.setPadding(0.0F, 15.0F);
    this.list.setSpacing(itemWidth, itemHeight);
    this.list.setScaleLimit(false, 0.95F);
    this.list.setScrollSpeed(1.7F);
    this.topicBox = Game.audio.getNinePatch("topicBox9");
    // The topic box is 20 wider than the list and lifted 17 above the list's centre.
    this.topicBox.setFrameSize(20.0F + width, 357.0F);
    this.topicBox.setOffsetF(this.list.getCenterX(), this.list.getCenterY() + 17.0F);
    if (JumpGame.editorMode) {
      ScrollBar scrollBar = UiLibrary.createScrollbar(this.list, screen, true);
      scrollBar.setOffset(scrollBar.getOffsetX() - 1.0F, scrollBar.getOffsetY());
      this.list.setPadding(0.0F, 5.0F);
    }

    this.messageBox = new ConfirmPopup(screen, new BuyConfirmListener(this, screen), Texts.Font.Basic);
    this.messageBox.setBase(0.0F, -100.0F);
    this.messageBox.setWrapWidth(550.0F);
    if (JumpGame.editorMode) {
      this.messageBox.setOffset(-270.0F, 165.0F);
    } else {
      this.messageBox.setOffset(-270.0F, 150.0F);
    }

    this.messageBox.setBoxWidth(this.topicBox.getFrameWidth() + 80.0F);
    this.messageBox.setBoxHeight(this.topicBox.getFrameHeight());
    this.messageBox.setAlpha(NumberUtils.intToFloatColor(-18220012));
    this.messageBox.setMessage(Texts.numberToText(788));
    // The popup goes to the right of the list: the topic box's centre x plus the full list width
    // plus 75.
    this.messageBox.layout(this.topicBox.getOffsetX() + width + 75.0F, this.topicBox.getOffsetY());
    if (JumpGame.editorMode) {
      this.messageBox.setWrapWidth(screen.popupSize);
      this.messageBox.setTextColor(Bone.decodeColor(this.messageBox.getTextColorBits()));
      this.messageBox.setBoxHeight(screen.popupSize);
      // In editor mode it is placed again at the list's right edge plus half the box width plus
      // 100.
      this.messageBox.layout(width / 2.0F + this.topicBox.getOffsetX() + this.messageBox.getBoxWidth() / 2.0F + 100.0F,
          this.topicBox.getOffsetY());
    }

    this.title = Texts.numberToText(786);
    this.titleX = this.topicBox.getOffsetX() - TextBounds.measure(screen.font, this.title).width * 0.5F;
    this.titleY = this.topicBox.getOffsetY() + this.topicBox.getFrameHeight() * 0.5F + screen.titleFontHeight - 14.0F;
    // An item is offered when it belongs to the human side, matches the slot type of the widget
    // being upgraded, and passes UnlockRegistry.isRestricted.
    Map<String, JumpItemData$ItemData> itemsForSide = JumpDataParser.getItemsForSide(SideRegistry.human.toString());
    Array<JumpItemData$ItemData> items = new Array<JumpItemData$ItemData>();

    for (JumpItemData$ItemData data : itemsForSide.values()) {
      if (data.getSlotType() == statsPanel.slot.getType()) {
        // Item "315" is only offered when upgrading the active ship itself.
        if (UnlockRegistry.isRestricted(data.getId()) && (!"315"
            .equals(data.getId()) || screen.ship == GameState.getActiveShip())) {
          items.add(data);
        }
      }
    }

    // Sorted cheapest first before any row is added, so the rows appear in price order.
    items.sort(new ItemCostComparator(this, screen));

    for (JumpItemData$ItemData data : items) {
      this.list.addItem(new UpgradeItemEntry(screen, data));
    }

    this.bgColor = NumberUtils.intToFloatColor(-16786431);
    // Slot widgets are enabled in a later frame. The exit button is taken off the screen's actor
    // stack while the panel is open, and update puts it back.
    Gdx.app.postRunnable(new EnableBarsTask(this, screen));
    screen.removeActorFromStack(screen.exitButton);
  }

  /**
   * Attaches the item to the slot widget first, then lets the screen equip it into that widget's
   * slot.
   */
  protected final void onItemSelected(Targetable item) {
    this.statsPanel.attachItem(item);
    this.screen.equipItem(item, this.statsPanel);
  }

  /**
   * Draw order sets the layering: frame, then popup and list, then ship view and info panel, with
   * the title on top.
   */
  @Override
  public final void draw(SpriteBatch batch) {
    batch.setPackedColor(this.bgColor);
    this.topicBox.draw(batch);
    this.messageBox.draw(batch);
    this.list.draw(batch);
    this.screen.shipView.draw(batch);
    this.screen.infoPanel.draw(batch);
    if (JumpGame.editorMode) {
      this.screen.titleFont.setColor(this.screen.costColor);
    }

    this.screen.titleFont.draw(batch, this.title, this.titleX, this.titleY);
  }

  @Override
  public final void mouseMoved(int x, int y) {
    // Pointer and scroll input goes only to the list.
    this.list.mouseMoved(x, y);
  }

  @Override
  public final void scrolled(int amount) {
    this.list.scrolled(amount);
  }

  @Override
  public final void touchDown(float x, float y, int pointer, int button) {
    this.list.touchDown(x, y, pointer, button);
  }

  @Override
  public final void touchDragged(float x, float y, int pointer) {
    this.list.touchDragged(x, y, pointer);
  }

  @Override
  public final void touchUp(float x, float y, int pointer, int button) {
    this.list.touchUp(x, y, pointer, button);
  }

  /**
   * The list keeps updating first. Teardown runs on each update in which needsRefresh is set: it
   * refreshes the info panel, returns the exit button, hides the popup buttons, disables slot
   * widgets in a later frame, drops buildScreen and empties the list.
   */
  @Override
  public final void update(float delta) {
    this.list.update(delta);
    if (this.needsRefresh) {
      this.screen.infoPanel.refreshValues();
      this.screen.addActorToStack(this.screen.exitButton);
      this.messageBox.hideButtons();
      Gdx.app.postRunnable(new DisableBarsTask(this));
      this.screen.buildScreen = null;
      this.list.getItems().clear();
      if (JumpGame.editorMode) {
        this.list.getOverlay().removeFromScreen(this.screen);
      }
    }

  }

  /**
   * Runs update at once with a small delta, so teardown happens now rather than in the next frame.
   */
  public final void close() {
    this.needsRefresh = true;
    this.update(0.01F);
  }
}
