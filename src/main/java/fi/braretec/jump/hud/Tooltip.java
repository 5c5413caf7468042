/*
 * Draws a fixed text inside a nine-patch box, with the text wrapped at 300 units and the box sized
 * from that wrapped measurement. The constructor measures and sizes everything once. setPosition
 * then places both the box and the text, and draw renders them.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.NumberUtils;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Container;
import fi.braretec.framework.screen.DiscussionEvent;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.ScreenElement;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts;

public final class Tooltip
implements ScreenElement {

   private float offsetX;
   private float offsetY;
   private float drawX;
   private float drawY;
   private final BitmapFont font;
   private final String text;
   private NinePatchFrame background;
   private Color textColor;
   private float wrapWidth;

   public Tooltip(final String terxt, final Texts.Font fontId, float maxWidth) {
      this.text = terxt;
      this.font = JumpGame.texts.getDefaultFont(fontId);
      final TextBounds bounds =
         TextBounds.measureWrapped(this.font, terxt, 300f);
      // Shifting left by half the measured width centres the text horizontally on the position
      // given to setPosition.
      this.offsetX = -bounds.width / 2;
      // The text's y sits above the position by one font line height, half the text height and 5
      // more units.
      this.offsetY = JumpGame.texts.getFontSize(fontId).y + bounds.height / 2 + 5;
      this.wrapWidth = 300f;
      // One fixed packed colour is used both as the box tint and as the text colour.
      this.textColor = Bone.decodeColor(NumberUtils.intToFloatColor(-17642211));
      if (JumpGame.editorMode)
         this.background = Game.audio.getNinePatch("tooltip9Box");
      else
         this.background = Game.audio.getNinePatch("smallBox1");
      // The box pads the text by 50 across and 70 down: text measured at 200 by 40 gives a 250 by
      // 110 box, which getWidth and getHeight then report.
      this.background.setFrameSize(bounds.width + 50f, bounds.height + 70f);
   }

   public final void setPosition(int x, int y) {
      this.background.setOffset(x, y);
      this.drawX = x + this.offsetX;
      this.drawY = y + this.offsetY;
   }

   public final float getWidth() {
      return this.background.getFrameWidth();
   }

   public final float getHeight() {
      return this.background.getFrameHeight();
   }

   @Override
   public final void update(float delta) {
   }

   @Override
   public final void draw(SpriteBatch batch) {
      // Setting the batch colour before drawing the background tints the box with the text colour.
      batch.setColor(this.textColor);
      this.background.draw(batch);
      this.font.setColor(this.textColor);
      // Drawing with the same 300 wrap width used for measuring keeps the lines as measured, so
      // the text fits the box.
      this.font.draw(batch,
                 this.text,
                 this.drawX,
                 this.drawY,
                 this.wrapWidth,
                 Align.left,
                 true);
   }

   @Override
   public final void setAttachedTo(Container container) {
   }

   @Override
   public final void onEvent(DiscussionEvent.Event e) {
   }

}
