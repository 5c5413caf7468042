/*
 * A menu entry with an icon, a line of text and a four-corner frame that fades in and out with
 * selection. setPosition must run before draw or contains give useful results, because it fixes
 * the anchor and a 250 by 60 hit box centred on it. setSelected snaps the frame to opaque white or
 * starts a fade to clear, and update eases currentColor towards targetColor. draw shows the frame
 * only while that colour still has some alpha.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.library.Locale;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;

final class HighlightedLabel
{
   /**
    * Zero-sized at the origin until setPosition sizes it and centres it on the anchor. Both hit
    * tests and frame corners use it.
    */
   private Rectangle bounds;
   private String text;
   private FrameAnimation cornerAnim;
   private FrameAnimation icon;
   private BitmapFont font;
   private float textY;
   private float textOffsetX;
   /**
    * A private instance that update and setSelected change in place. targetColor only ever refers
    * to the shared Color.WHITE or Color.CLEAR constants and is only read, so it must never be
    * written through.
    */
   private Color currentColor;
   private Color targetColor;
   private float elapsedTime;
   private boolean selected;
   final Locale locale;
   final LanguageScreen owner;
   private float anchorY;
   private float anchorX;

   public HighlightedLabel(final LanguageScreen owner2, final Locale locale2, final String iconName, final String text)
   {
      this.owner = owner2;
      this.locale = locale2;
      this.icon = Game.audio.getAnimation(iconName, true);
      this.cornerAnim = Game.audio.getAnimation("uiBoxCorner", true);
      this.text = text;
      this.font = JumpGame.texts.getFont(Font.Basic, locale2);
      // Text is raised above the anchor by one line of the locale's font height plus 5 units.
      this.textY = JumpGame.texts.getFontSizeFor(Font.Basic, locale2).y + 5.0f;
      this.bounds = new Rectangle(0.0f, 0.0f, 0.0f, 0.0f);
      // Starts fully transparent, so a label that has never been selected draws no frame.
      this.currentColor = new Color(1.0f, 1.0f, 1.0f, 0.0f);
      this.targetColor = Color.CLEAR;
   }

   public final void setPosition(float x, float y)
   {
      this.anchorX = x;
      this.anchorY = y;
      this.textOffsetX = -10.0f;
      this.bounds.width = 250.0f;
      this.bounds.height = 60.0f;
      // Example: setPosition(400, 300) gives bounds from x 275 to 525 and y 270 to 330.
      this.bounds.position.x = x - this.bounds.width / 2.0f;
      this.bounds.position.y = y - this.bounds.height / 2.0f;
   }

   public final void draw(SpriteBatch spriteBatch)
   {
      spriteBatch.setPackedColor(PartGroup.WHITE_BITS);
      // The icon sits 80 units left of the anchor and is drawn whether or not the label is
      // selected.
      this.icon.draw(0.0f, this.anchorX - 80.0f, this.anchorY, spriteBatch);
      if (this.currentColor.a > 0.0f)
      {
         spriteBatch.setColor(this.currentColor);
         float w = this.bounds.width;
         float h = this.bounds.height;
         // The same corner piece is drawn at each corner of bounds, with the last numeric argument
         // stepping through 0, -90, 180 and 90 so each copy faces its own corner.
         this.cornerAnim.draw(0.0f, this.bounds.position.x, this.bounds.position.y + h, 1.0f, 0.0f, spriteBatch);
         this.cornerAnim.draw(0.0f, this.bounds.position.x + w, this.bounds.position.y + h, 1.0f, (-90.0f), spriteBatch);
         this.cornerAnim.draw(0.0f, this.bounds.position.x + w, this.bounds.position.y, 1.0f, 180.0f, spriteBatch);
         this.cornerAnim.draw(0.0f, this.bounds.position.x, this.bounds.position.y, 1.0f, 90.0f, spriteBatch);
      }
      this.font.setColor(Color.WHITE);
      this.font.draw(spriteBatch, this.text, this.anchorX + this.textOffsetX, this.anchorY + this.textY);
   }

   public final boolean contains(float x, float y)
   {
      return Intersector.rectContainsPoint(this.bounds, x, y);
   }

   public final void update(float deltaTime)
   {
      elapsedTime += deltaTime;
      // Easing runs only in the first second after setSelected resets elapsedTime. At 60 frames
      // per second speed is 1/30, so after a deselect alpha falls from 1 to about 0.13 over those
      // 60 frames, then stops changing.
      if (this.elapsedTime < 1.0f)
      {
         // Ease the frame colour towards its target colour.
         float speed = 2.0f * deltaTime;
         this.currentColor.r += speed * (this.targetColor.r - this.currentColor.r);
         this.currentColor.g += speed * (this.targetColor.g - this.currentColor.g);
         this.currentColor.b += speed * (this.targetColor.b - this.currentColor.b);
         this.currentColor.a += speed * (this.targetColor.a - this.currentColor.a);
      }
   }

   public final void setSelected(boolean selected2)
   {
      this.selected = selected2;
      // Deselecting leaves elapsedTime at 0, so update fades towards clear for one second.
      this.elapsedTime = 0.0f;
      if (this.selected)
      {
         GameSounds$GameSound.SelectObject.play();
         this.targetColor = Color.WHITE;
         this.currentColor.r = this.targetColor.r;
         this.currentColor.g = this.targetColor.g;
         this.currentColor.b = this.targetColor.b;
         this.currentColor.a = this.targetColor.a;
         // Selecting has already snapped the colour to the target, so a value of 2 skips the
         // easing in update entirely.
         this.elapsedTime = 2.0f;
      }
      else
      {
         this.targetColor = Color.CLEAR;
      }
   }
}
