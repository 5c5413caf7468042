/*
 * Extends a discussion bubble with an animation beside the box, an optional tooltip frame at that
 * animation, and a second text in its own dialog frame. layout and layoutBox compute the animation
 * point, then updateTextPositions places the tooltip frame, the second text and its frame from the
 * box position and the compact flag. tick advances the clock the animation is drawn with. draw
 * paints the dialog frame, the parent bubble, the tooltip frame, the tinted animation and the
 * second text, in that order. The static helpers measure and split text against the shared
 * DiscussionDialog width.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

public class TextBubble extends DiscussionBubble
{
  /**
   * Whether layout creates and positions the tooltip box
   */
  protected boolean positionBox = true;
  /**
   * Where the animation is displayed
   */
  protected float bubbleX, bubbleY;
  /**
   * Shift animation from the y of box with this amount
   */
  protected float bubbleOffset;
  /**
   * The animation that comes out of the bubble
   */
  protected FrameAnimation animation;
  /**
   * How big the animation is when its drawn
   */
  protected float scale, rotation;
  /**
   * The text that is displayed in the bubble
   */
  protected String text2;
  /**
   * Where to draw the text
   */
  protected float textX2, textY2;
  /**
   * Texture that shows the bubble as a dialog bubble
   */
  protected NinePatchFrame dialogBox, tooltipBox;
  /**
   * Width of the text, measured beforehand
   */
  protected float textWidth;
  /**
   * Seconds accumulated by tick, passed to the animation as its frame time.
   */
  protected float elapsedTime;
  /**
   * Tint the animation is drawn with
   */
  private float speed;

  public TextBubble(String text, Texts.Font f, boolean left) {
    super(text, f, left);
    // Editor mode widens the static dialog width for every bubble and for the measuring helpers
    // below, not just this instance.
    if (JumpGame.editorMode) {
      DiscussionDialog.dialogWidth = 500.0F;
    }
    this.bubbleOffset = 22;
    this.scale = 1.0f;
    this.rotation = 0.0f;
    // speed is a packed colour that starts as white and is handed to setPackedColor when the
    // animation draws.
    this.speed = PartGroup.WHITE_BITS;
  }

  public final void setSpeed(float newSpeed) {
    this.speed = newSpeed;
  }

  /**
   * The animation is always shown unflipped; a null argument fails at setFlipped.
   */
  public final void setAnimation(FrameAnimation anim) {
    this.animation = anim;
    this.animation.setFlipped(false);
  }

  /**
   * Fetches a dialog frame sized to the text width plus 90, at least 250 wide, and 60 high:
   * 100-wide text gives 250 and 200-wide text gives 290. Only updateTextPositions places this
   * frame.
   */
  public final void setText(String newText) {
    this.text2 = newText;
    this.dialogBox = Game.audio.getNinePatch("dialogBox9");
    TextBounds b = TextBounds.measure(font, newText);
    this.textWidth = b.width;
    int width = (int) Math.max(b.width + 90, 250);
    this.dialogBox.setFrameSize(width, 60);
  }

  @Override
  public final void layout(int x, int y) {
    super.layout(x, y);
    // From here on, x is the parent's boxX rather than the argument.
    x = (int) this.boxX;
    float off = 59;
    if (!JumpGame.editorMode) {
      off = 63;
    }
    // The animation sits off plus half the box width from boxX, to the left when compact; a
    // 200-wide box outside editor mode puts it 163 right of boxX.
    this.bubbleX = (compact ? -(off + (this.box.getFrameWidth()
                                    / 2)) : off + (this.box.getFrameWidth() / 2))
                   + x;
    this.bubbleY = y + this.bubbleOffset;
    //Position the box
    if (this.positionBox) {
      if (!JumpGame.editorMode) {
        this.tooltipBox = Game.audio.getNinePatch("dialogBox9");
        this.tooltipBox.setFrameSize(155, 135);
      } else {
        this.tooltipBox = Game.audio.getNinePatch("tooltip9Box");
        this.tooltipBox.setFrameSize(120, 120);
      }
      this.tooltipBox.setOffset((int) this.bubbleX, (int) this.bubbleY);
    }
    this.updateTextPositions();
  }

  private void updateTextPositions() {
    // Reposition the tooltip box
    if (this.tooltipBox != null) {
      this.tooltipBox.setOffset((int) this.bubbleX, (int) this.bubbleY);
    }
    //only reposition the box if it exists
    if (this.dialogBox != null) {
      float x;
      // Compact bubbles put the second text left of the box. Others put it right of the box,
      // shifted left by its width. Example: boxX 400, a 200-wide box, not compact, and 50-wide
      // text give x 579 and textX2 424; a 250-wide dialog frame then goes to 374.
      if (this.compact) {
        x =
            (this.boxX - ((this.box.getFrameWidth() / 2) + 79));
        this.textX2 = x + 107;
        if (JumpGame.editorMode) {
          this.textX2 -= 10;
        }
      } else {
        x =
            (this.boxX + ((this.box.getFrameWidth() / 2) + 79));
        this.textX2 = x - 105 - this.textWidth;
        if (JumpGame.editorMode) {
          this.textX2 += 10;
        }
      }
      // Base y coordinate to draw the box is anchored to the top of the box
      int boxX;
      float boxY;
      // The text baseline ends up at boxY + 72 plus the line height, and the frame at boxY + 58.
      boxY = this.boxY + 80;
      this.textY2 = boxY + this.lineHeight - 8;
      boxY -= 22;
      if (this.compact) {
        boxX = (int) (x + 80 + this.dialogBox.getFrameWidth() / 2);
      } else {
        boxX = (int) (x - 80 - this.dialogBox.getFrameWidth() / 2);
      }
      this.dialogBox.setOffset(boxX, (int) boxY);
    }
  }

  /**
   * Unlike layout, this sets the animation y from the parent's boxY.
   */
  @Override
  protected final void layoutBox() {
    super.layoutBox();
    this.bubbleY = this.boxY + this.bubbleOffset;
    this.updateTextPositions();
  }

  @Override
  public final void tick(float deltaTime) {
    super.tick(deltaTime);
    this.elapsedTime += deltaTime;
  }

  /**
   * The dialog frame is drawn beneath the parent bubble; in editor mode it is skipped even when
   * text2 is set.
   */
  @Override
  public void draw(SpriteBatch batch) {
    // The dialog box is not drawn in editor mode
    if (this.text2 != null && !JumpGame.editorMode) {
      batch.setColor(this.boxTint);
      this.dialogBox.draw(batch);
    }
    super.draw(batch);

    if (this.tooltipBox != null) {
      this.tooltipBox.draw(batch);
    }

    // Sets the batch alpha; the animation then swaps in its packed tint and restores white
    // afterwards.
    batch.setColor(1, 1, 1, this.alpha);

    if (animation != null) {
      batch.setPackedColor(this.speed);
      this.animation.draw(this.elapsedTime, this.bubbleX, this.bubbleY,
                          this.scale, this.scale, this.rotation, batch);
      batch.setPackedColor(PartGroup.WHITE_BITS);
    }

    if (this.text2 != null) {
      this.font.setColor(this.textTint);
      this.font.draw(batch, this.text2, this.textX2, this.textY2);
    }
  }

  /**
   * Rounds the wrapped height over the line height: 60 high with 20-pixel lines gives 3.
   */
  public static int measureLineCount(String text, Texts.Font font) {
    BitmapFont bfont = JumpGame.texts.getDefaultFont(font);
    TextBounds b =
        TextBounds.measureWrapped(bfont, text, DiscussionDialog.dialogWidth);
    return Math.round(b.height / bfont.getLineHeight());
  }

  /**
   * Text whose wrapped height fits within buttonOffsetY comes back as one entry. Otherwise words
   * are gathered greedily, and once a chunk holds more than five words it is closed when the next
   * word would push its wrapped height past buttonOffsetY. Every chunk but the last keeps a
   * trailing space, and splitting on single spaces turns double spaces into empty words.
   */
  public static Array<String> wrapText(String text, Texts.Font font) {
    Array<String> result = new Array<>();
    BitmapFont bfont = JumpGame.texts.getDefaultFont(font);
    TextBounds b = TextBounds.measureWrapped(bfont, text, DiscussionDialog.dialogWidth);
    if (b.height > DiscussionDialog.buttonOffsetY) {
      String line = text;
      String[] words = line.split(" ");
      StringBuilder sb = new StringBuilder();
      int i = 0;
      for (int w = 0; w < words.length; w++) {
        sb.append(words[w]);
        sb.append(' ');
        ++i;
        if (i > 5 && w + 1 < words.length) {
          String s = sb.toString();
          b = TextBounds.measureWrapped(bfont, s + " " +
              words[w + 1], DiscussionDialog.dialogWidth);
          if (b.height > DiscussionDialog.buttonOffsetY) {
            result.add(s);
            sb.delete(0, sb.length());
            i = 0;
          }
        }
      }
      if (i > 0) {
        result.add(sb.toString());
      }
    } else {
      result.add(text);
    }
    return result;
  }
}
