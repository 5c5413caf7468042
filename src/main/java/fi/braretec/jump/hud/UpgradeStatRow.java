/*
 * One attribute row in the upgrade screen's stats display: a title, a value text, and a bar filled
 * by value divided by maxValue. applyChange previews a pending change by recolouring the text,
 * showing the resulting total and drawing an extra bar segment. clearChange ends the preview.
 * Colors, maxValue and row height are supplied through setters rather than the constructor.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.JumpItemData$ItemAttribute;

class UpgradeStatRow {

  private Color defaultColor;
  private Color trackColor;
  private Color fillColor;
  final UpgradeScreen screen;
  protected final float x;
  protected final float y;
  protected String title;
  protected String valueText;
  private float value;
  float maxValue;
  protected BitmapFont font;
  JumpItemData$ItemAttribute attribute;
  private float rowHeight;
  private FrameAnimation iconAnimation;
  protected final float textX;
  protected Color textColor;
  private FrameAnimation barAnimation;
  protected float barX;
  protected float textOffset;
  protected String changeText;
  private float pendingChange;
  boolean damageScaled;
  float damageMultiplier;

  /**
   * Turns damage scaling on whatever flag is; afterwards applyChange multiplies hull and shield
   * damage changes by damageMultiplier.
   */
  static boolean access$1500(UpgradeStatRow row, boolean flag) {
    row.damageScaled = true;
    return true;
  }

  public UpgradeStatRow(UpgradeScreen screen, float x, float y, JumpItemData$ItemAttribute attribute,
      float value, BitmapFont font, float offset) {
    this.screen = screen;
    this.x = x;
    this.y = y;
    this.title = JumpGame.texts.getName(attribute.toString().toLowerCase());
    // Accuracy is capped at 100 here, in setValue and in applyChange, so it never shows above 100.
    if (value > 100.0F && attribute == JumpItemData$ItemAttribute.Accuracy) {
      value = 100.0F;
    }
    this.valueText = screen.priceFormat.format(value);
    this.value = value;
    this.font = font;
    this.attribute = attribute;
    String iconName = UpgradeScreen.getAttributeIcon(attribute);
    if (iconName != null) {
      this.iconAnimation = Game.audio.getAnimation(iconName, true);
    }

    // textX holds the text baseline's vertical position: the row's y, plus half the value text's
    // height, plus offset.
    this.textX = TextBounds.measure(font, this.valueText).height / 2.0F + y + offset;
    this.textColor = Color.BLACK;
    this.barAnimation = Game.audio.getAnimation("statsUpgradeBar", true);
    this.barX = 400.0F;
    this.textOffset = 505.0F;
    if (JumpGame.editorMode) {
      this.barX = 350.0F;
      this.textOffset = 455.0F;
    }

  }

  public final void setValue(float value) {
    if (value > 100.0F && this.attribute == JumpItemData$ItemAttribute.Accuracy) {
      value = 100.0F;
    }

    this.valueText = this.screen.priceFormat.format(value);
    this.value = value;
  }

  public final void setTextColor(Color textColor) {
    this.textColor = textColor;
  }

  /**
   * The bar frame's height serves as its base length. The track is stretched to 180 units and the
   * fill to ratio times that, shifted so both start at the same edge. For example, base 20 and
   * value 50 of 100 give track scale 9 and fill scale 4.5, so the fill is 90 long, centred 45 left
   * of the track centre, covering the left half.
   */
  public final void drawBar(SpriteBatch batch) {
    float maxValue = this.maxValue;
    float ratio = this.value / maxValue;
    float x = this.x;
    float barCenterX = this.barX + x;
    float barWidth = this.barAnimation.getFrameHeight(0.0F);
    float trackScale = 180.0F / barWidth;
    float fillScale = trackScale * ratio;
    float fillX = barCenterX - (1.0F - ratio) * (trackScale * barWidth / 2.0F);
    batch.setColor(this.trackColor);
    this.barAnimation.draw(0.0F, barCenterX, this.y, trackScale, 1.0F, 0.0F, batch);
    batch.setColor(this.fillColor);
    this.barAnimation.draw(0.0F, fillX, this.y, fillScale, 1.0F, 0.0F, batch);
    if (this.changeText != null) {
      // The pending change is drawn as a segment right next to the end of the filled part.
      float changeScale = trackScale * (this.pendingChange / maxValue);
      float changeX = fillScale * barWidth / 2.0F + fillX + changeScale * barWidth / 2.0F;
      // Continuing the example, a change of +10 gives scale 0.9: an 18-long segment centred 9 past
      // the fill's end, then moved 2 left to overlap it. A negative change gives a negative scale
      // and moves changeX into the fill, and the segment is drawn only while changeX stays right
      // of fillX.
      if (this.pendingChange > 0.0F) {
        changeX -= 2.0F;
      }

      batch.setColor(this.textColor);
      if (changeX > fillX) {
        this.barAnimation.draw(0.0F, changeX, this.y, changeScale, 1.0F, 0.0F, batch);
      }
    }
    batch.setPackedColor(PartGroup.WHITE_BITS);

  }

  public final void setMaxValue(float maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * The title starts 30 right of x. During a preview, the resulting total replaces the current
   * value at x plus textOffset.
   */
  public void drawText(SpriteBatch batch) {
    this.font.setColor(this.textColor);
    this.font.draw(batch, this.title, this.x + 30.0F, this.textX);
    float valueX = this.x + this.textOffset;
    if (this.changeText != null) {
      this.font.draw(batch, this.changeText, valueX, this.textX);
    } else {
      this.font.draw(batch, this.valueText, valueX, this.textX);
    }

  }

  /**
   * The color shows whether the change helps: where lower is better a rise is red, otherwise a
   * fall is red, and zero counts as green. The text shows the total floored at 0; for example,
   * value 40 with change -50 shows 0, while pendingChange keeps -50 for the bar.
   */
  public final void applyChange(float change) {
    if (this.damageScaled && (this.attribute == JumpItemData$ItemAttribute.HullDamage
        || this.attribute == JumpItemData$ItemAttribute.ShieldDamage)) {
      change *= this.damageMultiplier;
    }

    if (this.attribute.lowerIsBetter()) {
      if (change > 0.0F) {
        this.textColor = Color.RED;
      } else {
        this.textColor = Color.GREEN;
      }
    } else if (change < 0.0F) {
      this.textColor = Color.RED;
    } else {
      this.textColor = Color.GREEN;
    }
    this.changeText = "";
    if (change > 0.0F) {
      this.changeText = "+";
    }

    float total = this.value + change;
    if (total < 0.0F) {
      total = 0.0F;
    }

    if (total > 100.0F && this.attribute == JumpItemData$ItemAttribute.Accuracy) {
      total = 100.0F;
    }

    this.changeText = this.screen.priceFormat.format(total);
    this.pendingChange = change;
  }

  /**
   * Ends the preview, and textColor returns to the color last passed to setDefaultColor.
   */
  public final void clearChange() {
    this.changeText = null;
    this.textColor = this.defaultColor;
  }

  public final void setBarColors(Color fillColor, Color trackColor) {
    this.fillColor = fillColor;
    this.trackColor = trackColor;
  }

  public final void setDefaultColor(Color defaultColor) {
    this.defaultColor = defaultColor;
  }

  public final void setRowHeight(float rowHeight) {
    this.rowHeight = rowHeight;
  }

  public final float getRowHeight() {
    return this.rowHeight;
  }
}
