/*
 * Draws a labelled horizontal bar: the label text, the value as text, a full-width background bar
 * and a fill bar scaled by value over max. setPosition derives textY from the current textHeight.
 * After setFont or setTextHeight, setPosition must run again to move the text. drawBar and
 * drawText are separate, so a caller can draw all bars before all texts.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

public class StatBar
{
   protected float barX;
   protected float barY;
   protected float offsetX;
   protected float valueTextX;
   protected float textY;
   protected float value;
   protected String valueText;
   protected float maxValue;
   protected FrameAnimation barAnim;
   protected Color backgroundColor;
   protected Color fillColor;
   protected BitmapFont font;
   protected String label;
   protected float textHeight;
   protected Color textColor;
   protected float scale;

   public StatBar(String text, float currentValue, float maxValue2)
   {
      this.barAnim = Game.audio.getAnimation("statsUpgradeBar", true);
      this.label = text;
      this.setValueAndMax(currentValue, maxValue2);
      // Default colours are green fill on red background and white text, with a bar offset of 400.
      this.font = JumpGame.texts.getDefaultFont(Font.Basic);
      this.textHeight = JumpGame.texts.getFontSize(Font.Basic).y;
      this.setBarColors(new Color(0.0f, 1.0f, 0.0f, 1.0f), new Color(1.0f, 0.0f, 0.0f, 1.0f));
      this.textColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
      this.scale = 1.0f;
      this.setOffsetX(400.0f);
   }

   public final void setFont(Font font2)
   {
      this.font = JumpGame.texts.getDefaultFont(font2);
      this.textHeight = JumpGame.texts.getFontSize(font2).y;
   }

   public final void setTextHeight(float height)
   {
      this.textHeight = -3.0f;
   }

   public final void setOffsetX(float offsetX2)
   {
      this.offsetX = offsetX2;
      // The value text sits 105 units right of the bar offset: with the default 400 it starts at
      // barX + 505.
      this.valueTextX = 105.0f + offsetX2;
   }

   public void setPosition(float x, float y)
   {
      this.barX = x;
      this.barY = y;
      // Uses textHeight as it is now, so changing the font later leaves textY stale until this is
      // called again.
      this.textY = this.textHeight + y + 8.0f;
   }

   public final void setValueAndMax(float currentValue, float maxValue2)
   {
      this.value = currentValue;
      // Float.toString gives strings such as 3.0 for 3.
      this.valueText = Float.toString(currentValue);
      this.maxValue = maxValue2;
   }

   public final void setBarColors(Color fillColor, Color backgroundColor)
   {
      // The Color references are stored as given, so changing those objects later changes the
      // bar's colours.
      this.fillColor = fillColor;
      this.backgroundColor = backgroundColor;
   }

   public final float getLabelWidth()
   {
      return TextBounds.measure(this.font, this.label).width;
   }

   public final void drawBar(SpriteBatch spriteBatch)
   {
      float barWidth = 180.0f * this.scale;
      // A maxValue of zero makes this ratio infinite or NaN under float division rather than
      // throwing.
      float ratio = this.value / this.maxValue;
      float actualX = this.barX + this.offsetX;
      float frameWidth = this.barAnim.getFrameWidth(0.0f);
      // The width is turned into a horizontal scale relative to the frame width: 180 px over a 20
      // px frame gives scale 9.
      barWidth /= frameWidth;
      spriteBatch.setColor(this.backgroundColor);
      this.barAnim.draw(0.0f, actualX, this.barY, barWidth, this.scale, 0.0f, spriteBatch);
      spriteBatch.setColor(this.fillColor);
      // Shift the filled part left so it stays aligned with the bar's left edge.
      actualX -= (1.0f - ratio) * (barWidth * frameWidth) / 2.0f;
      this.barAnim.draw(0.0f, actualX, this.barY, barWidth * ratio, this.scale, 0.0f, spriteBatch);
      // Resets the tint so sprites drawn after the bar are not coloured.
      spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
   }

   public final void setEnlarged(float delay2)
   {
      this.scale = 2.0f;
   }

   public final void drawText(SpriteBatch spriteBatch)
   {
      this.font.setColor(this.textColor);
      // The label starts 30 units right of barX, on the same line as the value text.
      this.font.draw(spriteBatch, this.label, this.barX + 30.0f, this.textY);
      float x = this.barX + this.valueTextX;
      this.font.draw(spriteBatch, this.valueText, x, this.textY);
   }

   public final float getValue()
   {
      return this.value;
   }

   public final float getBarY()
   {
      return this.barY;
   }
}
