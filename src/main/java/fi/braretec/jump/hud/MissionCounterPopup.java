/*
 * Pair of counter rows for paying a mercenary in shields: one row shows the number of turns and
 * the other shows their total price. The constructor sets a starting turn count on the ShipAiState
 * and adds two arrow widgets to the actor group. The arrows' listeners change the turns and call
 * refreshLayout, which setPosition also runs; it rebuilds both rows and greys out the buy button
 * when the shields cannot cover the price. setAcceptButton must come before setPosition, and
 * setPosition must come before draw and release, since the rows only exist after refreshLayout.
 * release removes the arrows again.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.txts.Texts.Font;

/**
 * UI element that shows the amount the player wishes to buy and its total price, with arrow
 * buttons to change the amount
 */
final class MissionCounterPopup extends AbstractSizedElement {
  private MissionRowLabel totalRow;
  private MissionRowLabel countRow;
  private Widget buyButton;
  private String totalText;
  private String countText;
  /**
   * ShipAiState whose pay and turn count this popup reads and writes; the arrow listeners change
   * its turns directly.
   */
  ShipAiState mercenary;
  private FrameAnimation countIcon;
  private FrameAnimation totalIcon;
  private ActorGroup actorGroup;
  private Widget incrementButton;
  private Widget decrementButton;

  public MissionCounterPopup(String totalText, String countText, ShipAiState mercenary,
      FrameAnimation countIcon, FrameAnimation totalIcon, ActorGroup actorGroup) {
    super();

    this.totalText = totalText;
    this.countText = countText;
    this.mercenary = mercenary;

    // laskee miten monta voi ostaa maksimissaan
    int maxCount = Math.min(3, GameState.getActiveShip().getInventory().getShieldCount()
        / mercenary.getMercenaryPay());

    // Example: 250 shields at a pay of 100 give min(3, 2) = 2 turns; 50 shields give 0, which is
    // raised to 1 so the counter starts at one even when nothing is affordable.
    maxCount = maxCount == 0 ? 1 : maxCount;

    mercenary.setMercenaryTurns(maxCount);

    this.countIcon = countIcon;
    this.totalIcon = totalIcon;
    this.actorGroup = actorGroup;


    BitmapFont font = JumpGame.texts.getDefaultFont(Font.Thin);
    TextBounds bounds = TextBounds.measureWrapped(font, totalText, DialogPopup.baseWidth);
    TextBounds bounds2 = TextBounds.measureWrapped(font, countText, DialogPopup.baseWidth);

    // The height covers both wrapped texts plus 40 for spacing; the rows are later placed half
    // this height above and below posY.
    height = (int) (bounds.height + bounds2.height + 40);
    width = 500;

    incrementButton = new Widget(0, 0, "arrowButton");
    incrementButton.setClickListener(new IncrementListener(this));

    decrementButton = new Widget(0, 0, "arrowButton");
    decrementButton.setClickListener(new DecrementListener(this));
    // The same arrow art, rotated -90 and 90 degrees, serves both directions.
    decrementButton.setRotation(-90);

    decrementButton.setSizeMultiplier(2);
    incrementButton.setSizeMultiplier(2);

    incrementButton.setRotation(90);

    actorGroup.addActor(decrementButton);
    actorGroup.addActor(incrementButton);
  }

  void refreshLayout() {
    int rowPrice = mercenary.getMercenaryPay();
    // Example: a pay of 100 and 3 turns give a total of 300 shields.
    int totalPrice = rowPrice * mercenary.getMercenaryTurns();

    countRow = new MissionRowLabel(countIcon);
    countRow.maxWidth = 300;
    countRow.layoutText(countText, Font.Thin);
    countRow.setText(Integer.toString(mercenary.getMercenaryTurns()));

    totalRow = new MissionRowLabel(totalIcon);
    totalRow.maxWidth = 300;
    totalRow.layoutText(totalText, Font.Thin);
    totalRow.setText(Integer.toString(totalPrice));

    float baseX = posX - 20;
    totalRow.setPosition((int) baseX, (int) (posY + (height / 2)));
    countRow.setPosition((int) baseX, (int) (posY - (height / 2)));

    // These are set after setPosition, so the shared columns replace the label and value positions
    // that MissionRowLabel.setPosition computed, and both rows line up.
    totalRow.labelX = countRow.labelX = baseX + 120;
    countRow.valueX = totalRow.valueX = totalRow.labelX + 30;

    float offset = 55;
    if (JumpGame.editorMode) {
      incrementButton.setScale(0.5f, 0.5f);
      decrementButton.setScale(0.5f, 0.5f);
      // Editor mode halves the arrows, so their distance from posY is halved as well.
      offset = 27.5f;
    }
    decrementButton.setPosition2(posX + 250, posY - offset);
    incrementButton.setPosition2(posX + 250, posY + offset);

    // setAcceptButton must be called before the first layout, or this throws. Too high a price greys
    // it out.
    if (totalPrice > GameState.getActiveShip().getInventory().getShieldCount()) {
      buyButton.setLooping(false);
      buyButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
    } else {
      buyButton.setLooping(true);
      buyButton.setTinted(false);
    }
  }

  @Override
  public void setPosition(int posX, int posY) {
    super.setPosition(posX, posY);
    refreshLayout();
  }

  @Override
  public void draw(SpriteBatch batch) {
    totalRow.draw(batch);
    countRow.draw(batch);
  }

  @Override
  public void release() {
    this.totalRow.release();
    this.countRow.release();
    actorGroup.removeActor(decrementButton);
    actorGroup.removeActor(incrementButton);
  }

  public final void setAcceptButton(Widget buyButton) {
    this.buyButton = buyButton;
  }
}
