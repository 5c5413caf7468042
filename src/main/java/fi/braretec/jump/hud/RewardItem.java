/*
 * Label row showing one reward from a dialog, with art chosen by the reward type: item rewards
 * show a slot background and item icon, money shows scrap and upgrade-point icons with their
 * amounts, and mercenary rewards show a turn-limit icon with the turn count. Mercenary and
 * party-join rewards also post a task to run later on the application thread through libGDX's
 * postRunnable. When created with grantOnDismiss, releasing the row hands the reward to the game
 * state.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Rewards.ItemReward;
import fi.braretec.jump.data.Rewards.MercenaryReward;
import fi.braretec.jump.data.Rewards.MoneyReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.items.Targetable;

final class RewardItem extends TextLabel {
  final DialogPopup popup;
  private final boolean grantOnDismiss;
  private final Reward reward;
  private FrameAnimation itemIcon;
  private FrameAnimation itemOverlay;
  private FrameAnimation scrapIcon;
  private FrameAnimation upgradeIcon;
  private FrameAnimation turnIcon;
  private FrameAnimation hireIcon;
  private String scrapText;
  private String upgradeText;
  private String turnsText;
  /**
   * Starts at 0.6 for item icons; drawing money art sets it to 1.
   */
  private float scale;
  /**
   * Ship drawn in the row whenever set, rotated 90 degrees.
   */
  ShipView entity;

  public RewardItem (DialogPopup popup, Reward p, boolean grantOnDismiss) {
    super();
    this.popup = popup;
    this.grantOnDismiss = grantOnDismiss;
    reward = p;
    scale = 0.6f;
    switch (p.getType()) {
    case Item: {
      ItemReward ip = (ItemReward)p;
      Targetable t = ip.getFacility();
      itemIcon = UpgradeScreen.getSlotBackground(t);
      itemOverlay = UpgradeScreen.getItemIcon(t);
      layoutText("Item", Font.Thin);
      break;
    }
    case Money: {
      scrapIcon = Game.audio.getAnimation("scrapIcon", true);
      upgradeIcon = Game.audio.getAnimation("upgradePointsIcon", true);
      MoneyReward rr = (MoneyReward)p;
      scrapText = Integer.toString(rr.scrap);
      upgradeText = Integer.toString(rr.upgradePoints);
      layoutText("", Font.Thin);
      // Moves the row's text offset by one line height less 6.5 units.
      offsetY = -6.5f + lineHeight;
      break;
    }
    case Mercenary: {
      layoutText("", Font.Thin);
      turnIcon = Game.audio.getAnimation("turnLimitIcon", false);
      hireIcon = Game.audio.getAnimation("hireCommand", false);
      MercenaryReward rr = (MercenaryReward)p;
      turnsText = Integer.toString(rr.turns);

      Gdx.app.postRunnable(new MercenaryRewardTask(this, popup, p));
      break;
    }
    case JoinParty: {
      layoutText("Party", Font.Thin);
      Gdx.app.postRunnable(new ShipJoinsPartyTask(this, popup, p));
      break;
    }
    default:
    }

    color = new Color(Color.WHITE);
    if (null != itemIcon) {
      // Item rows are at least as tall as the scaled icon: a 100-high frame at scale 0.6 needs 60.
      // All other rows are fixed at 50 high.
      height = (int)Math.max(height, itemIcon.getFrameHeight(0) * scale);
    } else {
      height = 50;
    }
  }

  @Override
  public void draw (SpriteBatch batch) {
    batch.setPackedColor(PartGroup.WHITE_BITS);
    super.draw(batch);
    // Item icons are placed from the label's text offsets, shifted 20 left.
    final float t = posY - offsetY;
    final float x = posX + offsetX / 2.0f;
    if (null != itemIcon) {
      itemIcon.draw(0, x - 20, t, scale, 0f, batch);
      if (null != itemOverlay) {
        itemOverlay.draw(0, x - 20, t, scale, 0f, batch);
      }
    }
    if (null != scrapIcon) {
      scale = 1f;
      // Scrap art and amount sit above upgrade points, 40 units apart, both 20 left of the label.
      final float y = posY + 6;
      scrapIcon.draw(0, posX - 20, y - 20, scale, 0f, batch);
      upgradeIcon.draw(0, posX - 20, y + 20, scale, 0f, batch);
      font.draw(batch, scrapText, posX, y - 10 + lineHeight);
      font.draw(batch, upgradeText, posX, y + 28 + lineHeight);
    }
    if (null != entity) {
      // The ship's scale is clamped with 70 before every draw.
      entity.clampScale(70);
      batch.setPackedColor(PartGroup.WHITE_BITS);
      entity.animation.draw(0f, posX - 25, posY - 5, entity.scale, 90f, batch);
    }
    // turnsText is only set for mercenary rewards, so turnIcon is loaded whenever this runs.
    if (null != turnsText) {
      turnIcon.draw(0, posX + 25, posY - 5, batch);
      font.draw(batch, turnsText, posX + 50, posY + lineHeight);
    }
  }

  @Override
  public void release () {
    super.release();
    // Only rows created with grantOnDismiss add the reward to the game state; each release call
    // adds it again.
    if (grantOnDismiss) {
      GameState.instance.addReward(reward);
    }
  }
}
