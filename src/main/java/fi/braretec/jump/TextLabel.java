/*
 * A widget that draws a localized text, and optionally an icon, on top of its own animation.
 * setText looks up the key, steps the font size down until the text is at most 90 wide, and caches
 * where the text is drawn. setIcon and locale changes run that layout again with the stored key.
 * setPosition2 recomputes the draw position after a move.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.LocaleListener;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Fonts;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.txts.Texts;

public final class TextLabel extends Widget implements LocaleListener {

   private BitmapFont font;
   private String text;
   private float textX;
   private float textY;
   private float iconOffsetX;
   private float iconOffsetY;
   private FrameAnimation icon;
   private String textKey;
   private float halfWidth;
   private float textHeight;

   public TextLabel(float x, float y, String name) {
       super(x, y, name);
       // Registers for locale changes, so onLocaleChanged can lay out the stored key again.
       Game.getInstance().addLocaleListener(this);
   }

   public final void setText(String key) {
       this.font = JumpGame.texts.getDefaultFont(Texts.Font.Button);
       this.textHeight = JumpGame.texts.getFontSize(Texts.Font.Button).y;
       this.textKey = key;
       // The widget animation is loaded on demand here and in setIcon, because setIcon reads its
       // frame width.
       if(this.animation == null) {
           this.loadAnimation();
       }

       this.text = JumpGame.texts.getString(key);
       TextBounds bounds = TextBounds.measure(this.font, this.text);
       // shrink the font until the text fits
       while(bounds.width > 90f) {
               // Each pass lowers the size by 2 and registers a font at that size as name_size if
               // it is missing, e.g. 20 becomes 18, then 16. The loop stops at size 4 or below
               // even if the text is still wider than 90.
               int size = Fonts.sizeOf(this.font);
               if(size <= 4) {
                   break;
               }

               --size;
               --size;
               String fontName = Fonts.nameOf(this.font) + "_" + size;
               if(!Fonts.isLoaded(fontName)) {
                   Fonts.registerFontSize(fontName, this.font, size);
               }

               this.font = Fonts.getFont(fontName, Game.getLocale());
               bounds = TextBounds.measure(this.font, this.text);
           
       }

       this.halfWidth = bounds.width / 2f;
       // Replaces the font-size value read at the start with half the measured height.
       this.textHeight = bounds.height / 2f;
       if(this.icon != null) {
           // With an icon, the text x offset follows the icon offset plus 20 instead of half the
           // text width.
           this.halfWidth = this.iconOffsetX + 20f;
       }

       this.textX = this.position.x + this.halfWidth;
       this.textY = this.position.y + this.textHeight;
   }

   public final void setIcon(FrameAnimation newIcon) {
       if(this.animation == null) {
           this.loadAnimation();
       }

       // Centres the icon against the widget frame width and adds 10.
       float offsetX = -this.animation.getFrameWidth(0f) / 2f + newIcon.getFrameWidth(0f) / 2f + 10f;
       // Example: a frame 100 wide and an icon 20 wide give -50 + 10 + 10 = -30.
       this.icon = newIcon;
       this.iconOffsetX = offsetX;
       this.iconOffsetY = 1f;
       // Text already set is laid out again, so its x offset follows the new icon.
       if(this.textKey != null) {
           this.setText(this.textKey);
       }
   }

   @Override
   public final void setPosition2(float x, float y) {
       super.setPosition2(x, y);
       this.textX = this.position.x + this.halfWidth;
       this.textY = this.position.y + this.textHeight;
   }

   @Override
   public final void drawWithOffset(float offsetX, float offsetY, SpriteBatch batch) {
       if(this.visible) {
           super.drawWithOffset(offsetX, offsetY, batch);
           offsetY = this.position.y + offsetY;
           offsetX += this.position.x;
           if(this.tinted) {
               batch.setColor(this.tint);
           }

           if(this.icon != null) {
               this.icon.draw(0f, offsetX + this.iconOffsetX, offsetY + this.iconOffsetY, batch);
           }

           if(this.text != null) {
               // The font takes the batch colour, so any tint set above also applies to the text.
               this.font.setColor(batch.getColor());
               this.font.draw(batch, this.text, this.textX, this.textY);
           }
       }
   }

   @Override
   public final void onLocaleChanged() {        
       // A label without a key has no text to lay out again.
       if(this.textKey != null) {
           this.setText(this.textKey);
       }
   }
}
