/*
 * Lays out and draws a HUD button made of an animated icon followed by a nine-patch frame that
 * holds localized text. setText fetches the string for a key and shrinks the font in steps of two
 * until the text is at most 140 wide. It then sizes the frame and places the text and frame
 * relative to the widget position, and setPosition2 repeats that placement for a new position.
 * Both clear and rebuild the bounds, which span icon and frame. A locale change reruns setText
 * with the stored key.
 */
package fi.braretec.jump;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.LocaleListener;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.Timeline;
import fi.braretec.framework.graphics.Fonts;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.txts.Texts;

/**
 * Button with a nine-patch background that grows to fit its text.
 */
public final class TopBarButton extends Widget implements LocaleListener {

   private NinePatchFrame background2;
   private String text;
   private BitmapFont font;
   private float textX;
   private float textY;
   private String textKey;
   private float fontHeight;

   public TopBarButton(String name) {
           super(0f, 0f, name);
           this.background2 = Game.audio.getNinePatch("ingameMenuBox1BG");
           Game.getInstance().addLocaleListener(this);
   }

   public final void setText(String key) {
       // Each call restarts from the default HudButton font, so after a locale change the new
       // string is measured at full size, not at the size shrunk for the old one.
       this.font = JumpGame.texts.getDefaultFont(Texts.Font.HudButton);
       this.fontHeight = JumpGame.texts.getFontSize(Texts.Font.HudButton).y;
       this.textKey = key;
       // The icon animation must exist before its frame width is read for the frame offset below.
       if(this.animation == null) {
           this.loadAnimation();
       }

       this.text = JumpGame.texts.getString(key);
       TextBounds bounds = TextBounds.measure(this.font, this.text);
       // shrink the font until the text fits
       while(bounds.width > 140f) {
            // Example: a 16-point font with text 150 wide tries size 14, registers a font named
            // after the base font plus _14 if that is not loaded yet, and measures again; at size
            // 4 or less the loop stops and the text keeps its last measured width.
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

       // Frame is at least 150 wide with 20 padding: text 160 wide gives 180.
       float frameWidth = Math.max(150f, bounds.width + 20f);
       // Only the width follows the text; the frame height is always 47.
       this.background2.setFrameSize(frameWidth, 47f);
       // The text starts 30 right of the widget position, and its y is the position plus the
       // default font height plus 7.
       this.textX = this.position.x + 30f;
       this.textY = this.position.y + this.fontHeight + 7f;
       // The background sits right of the icon: half its frame width plus half the icon frame
       // width.
       this.background2.setOffsetF(this.position.x + this.background2.getFrameWidth() / 2f + this.animation.getFrameWidth(0f) / 2f, this.position.y);
       // Bounds are cleared so updateBounds rebuilds them for the new frame width.
       this.bounds = null;
       this.updateBounds();
   }

   @Override
   public final void setPosition2(float x, float y) {
       // The animation is loaded first because its frame height is read below.
       if(this.animation == null) {
           this.loadAnimation();
       }

       super.setPosition2(x, y);
       // Same offset as in setText: a 150-wide frame and a 40-wide icon frame at x = 100 give 100
       // + 75 + 20 = 195.
       this.background2.setOffsetF(this.background2.getFrameWidth() / 2f + x + this.animation.getFrameWidth(0f) / 2f, y);
       this.textX = this.position.x + 30f;
       this.textY = this.position.y + this.fontHeight + 7f;
       this.bounds = null; // force recalculate bounds
       this.updateBounds();
   }

   @Override
   protected final void updateBounds() {
       if(this.bounds == null) {
           // Guards a call made before the animation is loaded, since the icon frame size is read
           // next.
           if(!this.loaded) {
               this.loadAnimation();
           }

           // Width covers icon and background.
           float width = this.animation.getFrameWidth(0f) + this.background2.getFrameWidth();
           float height = this.animation.getFrameHeight(0f);
           // With a 40-wide icon at x = 100 and a 150-wide frame, the bounds start at 80 and are
           // 190 wide.
           this.setBounds(this.position.x - this.animation.getFrameWidth(0f) / 2f, this.position.y - height / 2f, width, height);
       }
   }

   @Override
   public final void drawWithOffset(float offsetX, float offsetY, SpriteBatch batch) {
       if(this.visible) {
           BoneAnimation boneAnimation = Game.audio.getBoneAnimation(this.animation.name, false);
           Array timelines = boneAnimation.getData().getTimelines();
           // The bone animation frame follows stateTime and wraps around the frame count.
           boneAnimation.setFrame(((int)(this.stateTime / this.animation.frameDuration)) % this.animation.frames.length);
           // With stateTime 0.5, frameDuration 0.1 and four frames, the frame set above is 5 % 4 =
           // 1.
           boneAnimation.reset();
           // The first timeline's colour tints the background; with no timelines 0 is used.
           float packedColor = timelines.size > 0 ? ((Timeline) timelines.get(0)).getTransform().getDuration() : 0f;
           super.drawWithOffset(offsetX, offsetY, batch);
           // Set after super.drawWithOffset so the widget draw cannot override the background
           // colour.
           batch.setPackedColor(packedColor);
           this.background2.draw(batch);
           if(this.text != null) {
               // The text takes the batch colour just set, so it is tinted like the frame.
               this.font.setColor(batch.getColor());
               this.font.draw(batch, this.text, this.textX, this.textY);
           }
       }
   }

   @Override
   public final void onLocaleChanged() {
       // A button without a key has no text to lay out again.
       if(this.textKey != null) {
           this.setText(this.textKey);
       }
   }
}
