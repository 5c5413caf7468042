/*
 * Text label followed by a label icon and a value, with an optional second icon and text after the
 * value. setPosition derives the x of each part from the text width and the icon frame widths, and
 * getWidth adds room for those parts. draw renders the text, the value and the icon text, then the
 * icons slightly below posY.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

final class MissionRowLabel extends TextLabel {
  private String valueText;
  private String iconText;
  // default access
  float valueX;
  // default access
  float labelX;

  private float valueIconX;
  private float iconTextX;

  private FrameAnimation labelIcon;
  private FrameAnimation valueIcon;

  /**
   * Height starts as the icon's frame height; layoutText keeps it at least that.
   */
  public MissionRowLabel(FrameAnimation labelIcon, FrameAnimation valueIcon) {
    this.labelIcon = labelIcon;
    this.valueIcon = valueIcon;

    height = (int) labelIcon.getFrameHeight(0);
  }

  public MissionRowLabel(FrameAnimation labelIcon) {
    this.labelIcon = labelIcon;
    height = (int) labelIcon.getFrameHeight(0);
  }

  public final void setText(String text) {
    this.valueText = text;
  }

  public final void setTexts(String text, String text2) {
    this.valueText = text;
    iconText = text2;
  }

  @Override
  protected final TextBounds layoutText(String text, Font fontType) {
    TextBounds bounds = super.layoutText(text, fontType);
    height = (int) Math.max(height, labelIcon.getFrameHeight(0));
    return bounds;
  }

  @Override
  public final void setPosition(int posX, int posY) {
    // Example: posX 300 passes 210 to the superclass with a value icon and 250 without one.
    super.setPosition(posX + (valueIcon != null ? -90 : -50), posY);
    labelX = this.posX + width + 25f;
    // Example: a label icon 40 wide puts the value 25 to the right of labelX.
    valueX = labelX + (labelIcon.getFrameWidth(0) / 2) + 5f;

    if (valueIcon != null) {
      // With a value icon, valueText must be set before this call, because its measured width
      // places the icon.
      TextBounds bounds = TextBounds.measure(font, valueText);
      valueIconX =
          valueX + bounds.width + (valueIcon.getFrameWidth(0) / 2) + 10;
      iconTextX = valueIconX + (valueIcon.getFrameWidth(0) / 2) + 5;
    }

  }
  @Override
  public final int getWidth() {
    // Example: width 200 gives 365 with a value icon and 285 without one.
    return width-(valueIcon!=null? -130: -50)+35;
  }
  @Override
  public final void draw(SpriteBatch batch) {
    super.draw(batch);

    if (valueText != null)
      font.draw(batch, valueText, valueX, posY);

    if (iconText != null)
      font.draw(batch, iconText, iconTextX, posY);


    // Icons sit 10 below posY, or 5 below it in editor mode.
    float iconMod = -10;
    if (JumpGame.editorMode) {
      iconMod = -5;
    }

    labelIcon.draw(0, labelX, posY + iconMod, batch);
    if (valueIcon != null)
      valueIcon.draw(0, valueIconX, posY + iconMod, batch);

  }
}
