/*
 * Modal dialog that takes a typed code, checks it off the render thread and applies the reward to
 * the save game. open installs a KeyInputHandler that feeds the edit, submit and back methods, and
 * onHide and onBack put the saved router back. submit hands the check to a PromoCodeTask, which
 * writes promoResult from the worker, hence volatile. update polls that field each frame. An
 * unlockLevel reward switches to level mode, where the next submit reads the code as a level
 * number.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.shared.Services.PromoCodeResult;
import fi.braretec.shared.Services.PromoCodes;

import java.util.Locale;
import fi.braretec.jump.txts.Texts;

public final class PromoCodeMenu extends Dialog {

   BaseInputProcessor inputRouter;
   private NinePatchFrame box;

   /**
    * Typed text, null rather than empty when nothing is entered; PromoCodeTask reads it on the
    * worker thread.
    */
   String code;
   volatile PromoCodeResult promoResult;
   /**
    * Set by an unlockLevel reward; it re-enables editing even though unlocked is set, and it turns
    * submit into level entry.
    */
   private boolean levelMode;
   private BitmapFont font5 = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
   private String label;
   private String statusText;
   /**
    * render draws the code ending at cursorX, which is the box centre plus half the code width.
    * With centre 640 and width 60, cursorX is 670 and the text spans 610 to 670, so it stays
    * centred with the cursor after it.
    */
   private float codeWidth;
   private float labelHalfWidth;
   private float statusHalfWidth;
   private float cursorX;
   private float cursorY;
   private float cursorTimer;
   private volatile boolean checking;
   private volatile boolean unlocked;
   /**
    * Offsets that centre a 1280x720 layout: a 1920x1080 screen gives 320 and 180.
    */
   private float offsetX;
   private float offsetY;

   public PromoCodeMenu() {
      super("yesButton", "noButton", null);
      font5.setColor(Color.WHITE);
   }

   @Override
   public void updateScreen(float delta) {
      super.updateScreen(delta);
      cursorTimer += delta;
      if (cursorTimer > 1)
         cursorTimer = 0;;
   }

   @Override
   protected void onHide() {
      super.onHide();
      Gdx.input.setInputProcessor(inputRouter);
   }

   @Override
   public void onBack() {
      super.onBack();
      Gdx.input.setInputProcessor(inputRouter);
   }

   @Override
   public void open(String parent, int index) {
      super.open(parent, index);
      // Captured before the key handler is installed, because that handler's pointer forwarding
      // reads this field.
      inputRouter = Game.getInstance().getInputHandler();
      KeyInputHandler keyInputHandler = new KeyInputHandler(this);
      Gdx.input.setInputProcessor(keyInputHandler);
      offsetX = (Settings2.width - 1280) / 2f;
      offsetY = (Settings2.height - 720) / 2f;
      box = Game.audio.getNinePatch("topicBox9");
      box.setOffsetF(640 + offsetX, 360 + offsetY);
      yesButton.setPosition2(box.getOffsetX(), box.getOffsetY() - 150);
      label = "Insert Kickstarter patreon code:";

      TextBounds bounds = TextBounds.measure(font5, label);
      // The box is 40 px wider than the label and 100 px tall; render later centres the label
      // using labelHalfWidth.
      box.setFrameSize(bounds.width + 40, 100);
      labelHalfWidth = bounds.width / 2f;
      cursorX = box.getOffsetX();
      cursorY = box.getOffsetY() - 20;


      // Editor mode swaps in text-label buttons. OK takes the old button's position and submits
      // through OwnerClickListener, and cancel keeps the old listener. Both are then set 80 px
      // either side of that x, e.g. 640 becomes 560 and 720.
      if (JumpGame.editorMode) {

         TextLabel pcYesButton = new TextLabel(0, 0, "OkButtonPC");
         pcYesButton.setText("ok");
         removeActorFromStack(yesButton);
         pcYesButton.setIcon(Game.audio.getAnimation("okIconPC", false));
         pcYesButton.setClickListener(new OwnerClickListener(this));
         pcYesButton.setPosition2(yesButton.getX(), yesButton.getY());
         yesButton = pcYesButton;
         addActorToStack(yesButton);

         TextLabel pcNoButton = new TextLabel(0, 0, "CancelButtonPC");
         pcNoButton.setText("cancel");
         removeActorFromStack(noButton);
         pcNoButton.setIcon(Game.audio.getAnimation("cancelIconPC", false));
         pcNoButton.setClickListener(noButton.getClickListener());
         noButton = pcNoButton;
         addActorToStack(noButton);


         float pos = yesButton.getX();
         noButton.setPosition2(pos + 80, yesButton.getY());
         yesButton.setPosition2(pos - 80, yesButton.getY());
      }

   }


   /**
    * Ignored during a check or after unlock unless in level mode; a one-character code becomes
    * null instead of an empty string.
    */
   protected final void deleteLastChar() {
      if ((checking || unlocked) && !levelMode)
         return;

      if (code != null) {
         if (code.length() >= 2) {
            code = code.substring(0, code.length() - 1);

            TextBounds bounds = TextBounds.measure(font5, code);
            codeWidth = bounds.width;
            cursorX = box.getOffsetX() + codeWidth / 2;
         } else
            code = null;
      }
   }

   protected final void appendChar(String ch) {
      if ((checking || unlocked) && !levelMode)
         return;

      // Lowercased with a fixed English locale so the result doesn't vary with the device's
      // default locale.
      ch = ch.toLowerCase(Locale.ENGLISH);
      if (code == null)
         code = ch;
      else
         code += ch;

      TextBounds bounds = TextBounds.measure(font5, code);
      codeWidth = bounds.width;
      cursorX = box.getOffsetX() + codeWidth / 2;
   }

   /**
    * In level mode only whole numbers 0 to 99 apply: "42" sets and saves level 42 and leaves level
    * mode, while other input is ignored. Once unlocked, submit closes the dialog. Otherwise a
    * check starts only when there is a code and none is running, and promoResult is cleared first
    * so an earlier result isn't reused.
    */
   protected final void submit() {
      if (levelMode) {
         if (code != null) {
            try {
               int level = Integer.parseInt(code);
               if (level < 100 && level >= 0) {
                  statusText = "Level set to " + level;
                  levelMode = false;
                  JumpGame.saveGame.level = level;
                  JumpGame.saveGame.unlockables.updateUnlocks(level);
                  JumpGame.saveGame.save();
               }

            } catch (NumberFormatException ex) {

            }
         }
      } else if (unlocked) {
         onBack();
      } else if (code != null && !checking) {
         checking = true;
         promoResult = null;
         statusText = "checking...";
         TextBounds statusBounds = TextBounds.measure(font5, statusText);
         statusHalfWidth = statusBounds.width / 2f;

         // the code is checked off the render thread; the result is picked up in update
         Game.runOnExecutor(new PromoCodeTask(this));
      }
   }

   @Override
   protected void update(float delta) {
      super.update(delta);
      if (checking && promoResult != null) {
         checking = false;
         if (promoResult.status == PromoCodes.Type.Valid) {
            unlocked = true;
            if ("patreon".equals(promoResult.reward)) {
               statusText = "Patreon ship unlocked!";
               JumpGame.saveGame.patreon = 1;
               JumpGame.saveGame.unlockables.updateUnlocks(JumpGame.saveGame.level);
               JumpGame.saveGame.save();
            } else if ("unlockLevel".equals(promoResult.reward)) {
               levelMode = true;
               code = null;
               statusText = "Skip to level";
               label = "";
               deleteLastChar();
            }
         } else {
            statusText = "code failed";
         }
         TextBounds statusBounds = TextBounds.measure(font5, statusText);
         statusHalfWidth = statusBounds.width / 2f;
      }
   }

   @Override
   public void render() {
      renderer.clear(0.9f);
      SpriteBatch batch = renderer.begin();
      batch.setPackedColor(ColorPalette.packedColor);
      box.draw(batch);

      font5.setColor(Color.WHITE);
      font5.draw(batch, label, box.getOffsetX() - labelHalfWidth, box.getOffsetY() + 40);
      if (statusText != null)
         font5.draw(batch, statusText, box.getOffsetX() - statusHalfWidth, box.getOffsetY() + 10);

      // Reads as (!checking && !unlocked) || levelMode, the same condition that lets appendChar
      // and deleteLastChar edit.
      if (!checking && !unlocked || levelMode) {  // show code & cursor
         if (code != null)
            font5.draw(batch, code, cursorX - codeWidth, cursorY);

         if (cursorTimer > 0.5f)
            font5.draw(batch, "|", cursorX, cursorY );
      }

      drawActors();
      renderer.batch.end();
   }


}
