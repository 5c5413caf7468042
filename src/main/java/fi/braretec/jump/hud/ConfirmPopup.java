/*
 * Shows a yes/no box: a nine-patch frame with a wrapped message, an optional second line, up to
 * two number-and-icon pairs, an optional captioned icon, and yes and no buttons that report to a
 * ConfirmCallback. Callers build it, set its text and icons, then call layout to place the frame
 * and buttons. draw positions everything relative to the frame offset that layout sets. In editor
 * mode the buttons become labelled TextLabels, the frame art changes, and most text sits a few
 * pixels lower.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Drawable;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.menus.ShipInfoMenu;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

public final class ConfirmPopup implements Drawable
{
  private int iconX, iconOffsetY;
  /**
   * alpha holds a packed colour, not a 0 to 1 alpha: it starts as PartGroup.WHITE_BITS and goes
   * straight to batch.setPackedColor before the frame is drawn.
   */
  private float alpha, baseX, baseY, offsetX, offsetY, wrapWidth;
  /**
   * Offsets of each number-and-icon pair from the frame's x and y, plus the text shift that puts
   * each number beside its icon.
   */
  private float rightOffsetX, rightOffsetY, rightNumberX;
  private float leftOffsetX, leftOffsetY, leftNumberX;
  NinePatchFrame box;
  private Widget yesButton, noButton;
  private String message, rightNumber, leftNumber, secondLine;
  private float secondLineY;
  private String iconText;
  private FrameAnimation rightIcon, leftIcon, iconAnimation;
  private float iconTextHalfWidth;
  private BitmapFont font;
  private BaseScreen screen;
  /**
   * Set only by hideYesButton and hideNoButton; a button hidden this way is skipped in draw but
   * stays on the screen's actor stack.
   */
  private boolean yesHidden, noHidden;
  private Color textColor, secondLineColor, thirdLineColor;
  private boolean hidden;
  /**
   * Lets a hidden yes button still be drawn greyed out in editor mode; it is true from the
   * editor-mode constructor branch until disableYes clears it.
   */
  private boolean yesEnabled;

  /**
   * Registers both buttons on the screen's actor stack at once; a null callback is accepted,
   * because both listeners check for it.
   */
  public ConfirmPopup(BaseScreen screen, ConfirmCallback callback, Texts.Font font) {
    this.screen = screen;
    this.alpha = PartGroup.WHITE_BITS;
    this.yesButton = new Widget(0, 0, "yesButton");
    this.noButton = new Widget(0, 0, "noButton");
    screen.addActorToStack(this.yesButton);
    screen.addActorToStack(this.noButton);
    if (JumpGame.editorMode) {
      this.box = Game.audio.getNinePatch("topic9Box");
    } else {
      this.box = Game.audio.getNinePatch("popupBox9");
    }
    // The editor branch below copies these listeners onto the replacement labels, so the buttons
    // keep the same callbacks in either mode.
    this.noButton.setClickListener(new ConfirmNoListener(this, callback));
    this.yesButton.setClickListener(new ConfirmYesListener(this, callback));
    if (JumpGame.editorMode) {
      this.yesEnabled = true;
      TextLabel b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("buy");
      // The old widget leaves the stack before its replacement is added, so the stack never holds
      // both.
      screen.removeActorFromStack(this.yesButton);
      b.setIcon(Game.audio.getAnimation("okIconPC", false));
      b.setClickListener(this.yesButton.getClickListener());
      this.yesButton = b;
      screen.addActorToStack(this.yesButton);
      b = new TextLabel(0, 0, "CancelButtonPC");
      b.setText("cancel");
      screen.removeActorFromStack(this.noButton);
      b.setIcon(Game.audio.getAnimation("cancelIconPC", false));
      b.setClickListener(this.noButton.getClickListener());
      this.noButton = b;
      screen.addActorToStack(this.noButton);
    }
    this.message = "Buy reinforcement ship for x?";
    this.font = JumpGame.texts.getDefaultFont(font);
    this.offsetX = -140;
    this.offsetY = 30;
    this.wrapWidth = 300;
    ShipInfoMenu infoMenu = null;
    // Only a FormationScreen supplies a stats panel; on any other screen the frame keeps the
    // 640x150 size.
    if (screen instanceof FormationScreen) {
      FormationScreen scr = (FormationScreen) screen;
      infoMenu = scr.getStatsPanel();
    }
    this.box.setFrameSize(640, 150);
    // In editor mode the frame width follows the panel; a panel width under 1 falls back to 539.
    if (infoMenu != null) {
      if (JumpGame.editorMode) {
        if (infoMenu.getWidth() < 1.f) {
          this.box.setFrameSize(539, 150);
        } else {
          this.box.setFrameSize(infoMenu.getWidth(), 150);
        }
      }
    }
    // Copies are made so later tinting never changes the shared Color.WHITE constant; the setters
    // below store the caller's own object instead.
    this.textColor = new Color(Color.WHITE);
    this.secondLineColor = new Color(Color.WHITE);
    this.thirdLineColor = new Color(Color.WHITE);
  }

  public final void setTextColor(Color newCol) {
    this.textColor = newCol;
  }

  public final void setSecondLineColor(Color newCol) {
    this.secondLineColor = newCol;
  }

  public final void setThirdLineColor(Color newCol) {
    this.thirdLineColor = newCol;
  }

  public final void setBase(float x, float y) {
    this.baseX = 0;
    this.baseY = -100;
  }

  /**
   * Sets the frame offset to (x, y) and places the buttons half the frame width less 100 either
   * side of x: with a 640-wide frame rightOff is 220, so yes goes to x + 220 and no to x - 220,
   * both shifted by baseX and baseY. Editor mode swaps the two sides and drops both buttons by 15.
   */
  public final void layout(float x, float y) {
    float rightOff = this.box.getFrameWidth() * 0.5f - 100;
    this.yesButton.setPosition2(x + rightOff + this.baseX, this.baseY + y);
    this.noButton.setPosition2(x - rightOff + this.baseX, this.baseY + y);
    this.box.setOffsetF(x, y);
    if (JumpGame.editorMode) {
      this.noButton.setPosition2(x + rightOff + this.baseX, this.baseY
          + y - 15);
      this.yesButton.setPosition2(x - rightOff + this.baseX,
                                  this.baseY + y - 15);
    }
  }

  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  @Override
  public final void draw(SpriteBatch batch) {
    // A hidden popup draws nothing, buttons included.
    if (!this.hidden) {
      // The packed alpha tints the frame; each icon step below resets the batch to white before
      // drawing.
      batch.setPackedColor(this.alpha);
      this.box.draw(batch);
      this.font.setColor(this.textColor);
      // The message wraps at wrapWidth and starts offsetX, offsetY away from the frame offset.
      this.font.draw(batch, this.message, this.box.getOffsetX()
          + this.offsetX, this.box.getOffsetY() + this.offsetY,
                  this.wrapWidth, 8, true);
      // The second line shares the message's origin and wrap width and is moved by secondLineY.
      if (this.secondLine != null) {
        this.font.setColor(this.secondLineColor);
        this.font.draw(batch, this.secondLine,
                    this.box.getOffsetX() + this.offsetX, this.box
                        .getOffsetY() + this.offsetY + this.secondLineY,
                    this.wrapWidth, 8, true);
      }
      // thirdLineColor applies to both numbers and to the icon caption below.
      this.font.setColor(this.thirdLineColor);
      // A negative number was stored as an empty string, so its icon still draws; only a number
      // that was never set is skipped.
      if (this.rightNumber != null) {
        float tmpy = this.rightOffsetY;
        float tmpx =
            this.box.getOffsetX() + this.rightOffsetX;
        // Editor mode lowers the number text by 4; the icon lands at the same spot in both
        // branches.
        if (JumpGame.editorMode) {
          // draw the text
          this.font.draw(batch, this.rightNumber, tmpx
              + this.rightNumberX, this.box.getOffsetY()
                                   + tmpy - 4);
          // draw the icon
          batch.setPackedColor(PartGroup.WHITE_BITS);
          // The batch was reset to white just before, so the popup's packed alpha does not tint
          // the icon.
          this.rightIcon.draw(0.0f, tmpx, tmpy + this.box.getOffsetY()
              - 10, batch);
        } else {
          // draw the text
          this.font.draw(batch, this.rightNumber, tmpx
              + this.rightNumberX, this.box.getOffsetY()
                                   + tmpy);
          // draw the icon
          batch.setPackedColor(PartGroup.WHITE_BITS);
          this.rightIcon.draw(0.0f, tmpx, tmpy + this.box.getOffsetY()
              - 10, batch);
        }
      }

      if (this.leftNumber != null) {
        // left icon and number
        float tmpy = this.leftOffsetY;
        float tmpx =
            this.box.getOffsetX() + this.leftOffsetX + this.rightNumberX;
        if (JumpGame.editorMode) {
          // draw the text
          this.font.draw(batch, this.leftNumber, tmpx
              + this.leftNumberX, this.box.getOffsetY() + tmpy - 4);
          // draw the icon
          batch.setPackedColor(PartGroup.WHITE_BITS);
          this.leftIcon.draw(0.0f, tmpx, tmpy + this.box.getOffsetY()
              - 10, batch);
        } else {
          // draw the text
          this.font.draw(batch, this.leftNumber, tmpx
              + this.leftNumberX, this.box.getOffsetY() + tmpy);
          // draw the icon
          batch.setPackedColor(PartGroup.WHITE_BITS);
          this.leftIcon.draw(0.0f, tmpx, tmpy + this.box.getOffsetY()
              - 10, batch);
        }
      }

      // The caption uses a scale and height chosen per mode: 1.2 and 22 normally, or 1 and 20 in
      // editor mode.
      if (this.iconText != null) {
        float offsetY = this.iconOffsetY;
        float x2 = this.box.getOffsetX() + this.iconX;
        batch.setPackedColor(PartGroup.WHITE_BITS);
        float scale = 1.2f;
        float textY = 22f;
        if (JumpGame.editorMode) {
          scale = 1.f;
          textY = 20f;
        }
        // Animations whose name starts with "sh" are enlarged by 0.7 and their caption raised
        // further; outside editor mode that gives scale 1.9 and the caption 75 above the frame y
        // plus iconOffsetY.
        if (this.iconAnimation.name.startsWith("sh")) {
          scale += 0.7f;
          if (JumpGame.editorMode) {
            textY += 60f;
          } else {
            textY += 53f;
          }
        }
        this.iconAnimation.draw(0.0f, x2, 20
            + (this.box.getOffsetY() + offsetY), scale, 0.0f, batch);
        // Subtracting half the measured caption width centres the caption on the icon's x.
        this.font.draw(batch, this.iconText,
                    x2 - this.iconTextHalfWidth, this.box
                        .getOffsetY() + offsetY + textY);
        batch.setPackedColor(PartGroup.WHITE_BITS);
      }

      // A yes button hidden by hideYesButton still appears in editor mode while yesEnabled holds,
      // tinted half grey and not looping.
      if (!this.yesHidden) {
        this.yesButton.draw(batch);
      } else if (JumpGame.editorMode && yesEnabled) {
        this.yesButton.setTint(0.5f, 0.5f, 0.5f, 0.5f);
        this.yesButton.setTinted(true);
        this.yesButton.setLooping(false);
        this.yesButton.draw(batch);
      }

      if (!this.noHidden) {
        this.noButton.draw(batch);
      }
    }
  }

  public final void setWrapWidth(float newWidth) {
    this.wrapWidth = 550;
  }

  public final void setOffset(float x, float y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  /**
   * Removes both buttons from the screen's actor stack; draw still paints them unless
   * hideYesButton or hideNoButton was also called.
   */
  public final void hideButtons() {
    this.screen.removeActorFromStack(this.yesButton);
    this.screen.removeActorFromStack(this.noButton);
  }

  /**
   * Re-runs layout at the current frame offset so the buttons follow the new width.
   */
  public final void setBoxWidth(float width) {
    this.box.setFrameSize(width, this.box.getFrameHeight());
    this.layout(this.box.getOffsetX(), this.box.getOffsetY());
  }

  public final float getBoxWidth() {
    return this.box.getFrameWidth();
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  /**
   * Moves the message left by half its width measured as a single line, so call it after
   * setMessage.
   */
  public final void centerMessage() {
    this.offsetX =
        -TextBounds.measure(this.font, this.message).width / 2;
  }

  /**
   * Re-runs layout at the current frame offset, as setBoxWidth does.
   */
  public final void setBoxHeight(float height) {
    this.box.setFrameSize(this.box.getFrameWidth(), height);
    this.layout(this.box.getOffsetX(), this.box.getOffsetY());
  }

  public final void setSecondLine(String line, float y) {
    this.secondLine = line;
    this.secondLineY = y;
  }

  /**
   * A negative number shows as no text. The number is drawn half its width plus 10 right of the
   * icon x, so "42" measuring 20 wide gives leftNumberX 20.
   */
  public final void setLeftNumber(int number, String iconName, float offsetX,
                                  float offsetY) {
    if (number >= 0) {
      this.leftNumber = Integer.toString(number);
    } else {
      this.leftNumber = "";
    }

    this.leftIcon = Game.audio.getAnimation(iconName, true);
    this.leftNumberX =
        TextBounds.measure(this.font, this.leftNumber).width / 2 + 10f;
    this.leftOffsetX = offsetX;
    this.leftOffsetY = offsetY;
  }

  /**
   * Works like setLeftNumber but with a gap of 5: "250" measuring 30 wide gives rightNumberX 20.
   */
  public final void setRightNumber(int number, String iconName, float offsetX,
                                   float offsetY) {
    if (number >= 0) {
      this.rightNumber = Integer.toString(number);
    } else {
      this.rightNumber = "";
    }
    this.rightIcon = Game.audio.getAnimation(iconName, true);
    this.rightNumberX =
        TextBounds.measure(this.font, this.rightNumber).width / 2 + 5f;
    this.rightOffsetX = offsetX;
    this.rightOffsetY = offsetY;
  }

  /**
   * The caption's half width is measured once here, so draw can centre it without measuring it
   * each frame.
   */
  public final void setIcon(String text, String iconName, int offsetX,
                            int offsetY) {
    this.iconText = text;
    this.iconAnimation = Game.audio.getAnimation(iconName, true);
    this.iconTextHalfWidth =
        TextBounds.measure(this.font, this.iconText).width / 2;
    this.iconX = 200;
    this.iconOffsetY = offsetY;

  }

  /**
   * Returns the current button object, which in editor mode is the TextLabel replacement rather
   * than the first Widget.
   */
  public final Widget getYesButton() {
    return yesButton;
  }

  public final Widget getNoButton() {
    return noButton;
  }

  public final void hideYesButton(boolean value) {
    yesHidden = true;
  }

  public final void hideNoButton(boolean value) {
    noHidden = true;
  }

  /**
   * Takes a packed colour, like the constructor's PartGroup.WHITE_BITS; draw uses it as the frame
   * tint.
   */
  public final void setAlpha(float i) {
    this.alpha = i;
  }

  public final float getAlpha() {
    return this.alpha;
  }

  /**
   * Packed form of the message colour, ready for batch.setPackedColor.
   */
  public final float getTextColorBits() {
    return this.textColor.toFloatBits();
  }


  public final void disableYes(boolean value) {
    yesEnabled = false;
  }
}
