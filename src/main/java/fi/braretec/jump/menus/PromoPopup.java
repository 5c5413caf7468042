/*
 * Shows a remote-configured promo dialog: a message in a nine-patch box, an optional downloaded
 * animation above it, and yes/no buttons. In editor mode the buttons are swapped for PC-style
 * ok/cancel labels. loadPromoConfig fills the static link, track code and open-url fields from a
 * RemoteConfig, and PromoClickListener reads them when the yes button is clicked. open sizes the
 * text area and box for the message; render draws text only after open has set it. update picks up
 * the animation once its download finishes.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.loader.ImageDownloader;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.shared.Services.RemoteConfig;

public final class PromoPopup extends Dialog {
   /**
    * Shared download of the animation; update takes its result once the download finishes, and
    * clears this field if the download failed.
    */
   public static ImageDownloader loadingAnimationSource;
   private FrameAnimation animation;
   private BitmapFont font3;
   private float textX;
   private float textY;
   private String text;
   private float textWidth;
   /**
    * Volatile, so values written by loadPromoConfig are seen by other threads that read them, such
    * as the click handler and the tracking runnable.
    */
   public static volatile String promoLink;
   public static volatile String iosLink;
   public static volatile String googleLink;
   public static volatile String amazonLink;
   public static volatile String trackCode;
   public static volatile String promoLinkPc;
   public static volatile boolean promoOpenUrl;
   /**
    * Shift added to every position so the dialog, laid out for an area 1280 wide and 720 high,
    * sits centred in fullscreen; both stay 0 otherwise.
    */
   float offsetX = 0.0F;
   float offsetY = 0.0F;
   private NinePatchFrame box = Game.audio.getNinePatch("popupBox9");

   public PromoPopup() {
      super("yesButton", "noButton", null);
   }

   @Override
   public final void open(String message, int id) {
      super.open(message, id);
      if(JumpGame.fullscreen) {
         // If halfWidth is 960 and height is 1080, offsetX is 320 and offsetY is 180.
         this.offsetX = Settings2.halfWidth - 640.0F;
         this.offsetY = (float)((Settings2.height - 720) / 2);
      }

      this.textWidth = 500.0F;
      this.yesButton.setPosition2(this.offsetX + 640.0F, this.offsetY + 50.0F);
      this.yesButton.setClickListener(new PromoClickListener(this));
      this.noButton.setPosition2(1150.0F + this.offsetX, this.offsetY + 50.0F);
      // Editor mode replaces both buttons with text labels placed 80 units either side of the
      // layout centre and reuses their click listeners. This is why the promo listener must be set
      // on yesButton above first.
      if(JumpGame.editorMode) {
         TextLabel okButton;
         (okButton = new TextLabel(0.0F, 0.0F, "OkButtonPC")).setText("ok");
         this.removeActorFromStack(this.yesButton);
         okButton.setIcon(Game.audio.getAnimation("okIconPC", false));
         okButton.setClickListener(this.yesButton.getClickListener());
         float centerX;
         okButton.setPosition2((centerX = this.offsetX + 640.0F) - 80.0F, this.yesButton.getY());
         this.yesButton = okButton;
         this.addActorToStack(this.yesButton);
         TextLabel cancelButton;
         (cancelButton = new TextLabel(0.0F, 0.0F, "CancelButtonPC")).setText("cancel");
         this.removeActorFromStack(this.noButton);
         cancelButton.setIcon(Game.audio.getAnimation("cancelIconPC", false));
         cancelButton.setClickListener(this.noButton.getClickListener());
         cancelButton.setPosition2(centerX + 80.0F, this.yesButton.getY());
         this.noButton = cancelButton;
         this.addActorToStack(this.noButton);
      }

      this.font3 = JumpGame.texts.getFont(Font.Basic, Locale.EN);
      // The box offset acts as its centre point: textX below subtracts half the text width from
      // it.
      this.box.setOffsetF(this.offsetX + 640.0F, 200.0F + this.offsetY);
      float lineOffset = JumpGame.texts.getFontSizeFor(Font.Basic, Locale.EN).y;
      this.text = message;
      TextBounds textBounds = new TextBounds();
      TextBounds.measureInto(this.font3, message, this.textWidth, textBounds);

      // Widen the text area until the message fits in three lines
      while(textBounds.height > this.font3.getLineHeight() * 3.0F) {
         this.textWidth += 25.0F;
         TextBounds.measureInto(this.font3, message, this.textWidth, textBounds);
         // Widening stops at 920. For example, a message needing four lines at 500 grows by 25 per
         // pass until it fits in three lines or the width reaches the cap.
         if(this.textWidth > 920.0F) {
            this.textWidth = 920.0F;
            TextBounds.measureInto(this.font3, message, this.textWidth, textBounds);
            break;
         }
      }

      // Narrow it again while the message takes less than two lines
      while(textBounds.height < this.font3.getLineHeight() * 2.0F) {
         this.textWidth -= 25.0F;
         TextBounds.measureInto(this.font3, message, this.textWidth, textBounds);
         // Stops at the 500 minimum. For example, a one-line message at 500 narrows to 475, falls
         // below the minimum and is measured again at 500.
         if(this.textWidth < 500.0F) {
            this.textWidth = 500.0F;
            TextBounds.measureInto(this.font3, message, this.textWidth, textBounds);
            break;
         }
      }

      // The box adds 25 units of padding on each side of the text, with a minimum frame of 300 by
      // 120.
      float boxWidth = Math.max(300.0F, textBounds.width + 50.0F);
      float boxHeight = Math.max(120.0F, textBounds.height + 50.0F);
      this.box.setFrameSize(boxWidth, boxHeight);
      this.textX = this.box.getOffsetX() - textBounds.width / 2.0F;
      float boxY = this.box.getOffsetY();
      // Places the text block half its height above the box centre, raised by one line height
      // taken from the font size.
      this.textY = lineOffset + (textBounds.height / 2.0F + boxY);
   }

   @Override
   public final void render() {
      this.renderer.clear(0.8F);
      SpriteBatch batch = this.renderer.begin();
      // The animation appears only after update has taken it from a successful download.
      if(this.animation != null) {
         this.animation.draw(0.0F, 640.0F + this.offsetX, 500.0F + this.offsetY, batch);
      }

      batch.setPackedColor(ColorPalette.packedColor);
      this.box.draw(batch);
      if(this.text != null) {
         this.font3.setColor(Color.WHITE);
         this.font3.draw(batch, this.text, this.textX, this.textY, this.textWidth, 8, true);
      }

      // The actors, including the buttons, are drawn in the same batch, which ends here.
      this.drawActors();
      this.renderer.batch.end();
   }

   @Override
   protected final void update(float delta) {
      super.update(delta);
      // Polls only until an animation is taken or the source is cleared. Because the source is
      // static, clearing it after a failed download stops every popup from polling it.
      if(this.animation == null && loadingAnimationSource != null && loadingAnimationSource.isFinished()) {
         if(loadingAnimationSource.isSuccess()) {
            this.animation = loadingAnimationSource.getAnimation();
         } else {
            loadingAnimationSource = null;
         }
      }

   }

   /**
    * Copies each promo key from the remote config into the static fields; a key that is missing or
    * not a string leaves the previous value. In editor mode, trackCodePc overrides trackCode
    * because it is read afterwards.
    */
   public static void loadPromoConfig(RemoteConfig config) {
      Object value;
      if((value = config.getValue("promoLink")) instanceof String) {
         promoLink = (String)value;
         if(Game.debug) {
            System.out.println("promoLink:" + promoLink);
         }
      }

      if((value = config.getValue("promoGoogleLink")) instanceof String) {
         googleLink = (String)value;
         if(Game.debug) {
            System.out.println("googleLink:" + googleLink);
         }
      }

      if((value = config.getValue("trackCode")) instanceof String) {
         trackCode = (String)value;
         if(Game.debug) {
            System.out.println("trackCode:" + trackCode);
         }
      }

      if(JumpGame.editorMode && (value = config.getValue("trackCodePc")) instanceof String) {
         trackCode = (String)value;
         if(Game.debug) {
            System.out.println("trackCode:" + trackCode);
         }
      }

      if((value = config.getValue("promoAmazonLink")) instanceof String) {
         amazonLink = (String)value;
         if(Game.debug) {
            System.out.println("amazonLink:" + amazonLink);
         }
      }

      if((value = config.getValue("promoIosLink")) instanceof String) {
         iosLink = (String)value;
         if(Game.debug) {
            System.out.println("iosLink:" + iosLink);
         }
      }

      if((value = config.getValue("promoLinkPc")) instanceof String) {
         promoLinkPc = (String)value;
         if(Game.debug) {
            System.out.println("promoPc:" + promoLinkPc);
         }
      }

      // A missing key parses as false. A non-string value throws ClassCastException, which is
      // caught and printed, and the old value is kept.
      value = config.getValue("promoOpenUrl");

      try {
         promoOpenUrl = Boolean.parseBoolean((String)value);
         if(Game.debug) {
            System.out.println("got promoOpenUrl: " + promoOpenUrl);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
