/*
 * An animated, clickable screen element whose hit rectangle is centered on its position. The
 * animation is fetched lazily by name on first draw or bounds build. Bounds are rebuilt from frame
 * size, scale and size multiplier whenever they are cleared or Game.resizeCount changes. update
 * advances playback, either forward, parked at the end, or backward to the start. click runs the
 * listener, analytics and sound, then replays the animation backward. Drawing layers background,
 * animation (optionally tinted), attachment and shapes at the same point.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;
import fi.braretec.framework.graphics.Gui;
import fi.braretec.framework.graphics.ShapeRenderer;
import fi.braretec.framework.library.AudioReference;

public class Widget
  implements Comparable<Object>
{
  /**
   * Initial looping value for each new widget. looping drives the animation's flip flag and, when
   * false, lets the tint be used in drawing.
   */
  public static boolean defaultLooping = true;
  /**
   * When true, startFinish jumps stateTime to 0.5 and startReverse jumps it to 0.
   */
  public static boolean resetTimeOnFinish = false;
  protected final Vector2 position;
  /**
   * Last point that hit the bounds in hitTest2.
   */
  protected final Vector2 lastTouch;
  protected boolean removeRequested;
  public String name;
  protected FrameAnimation animation;
  /**
   * Whether the animation has been loaded or passed in; unload clears it without dropping the
   * animation.
   */
  protected boolean loaded;
  private String animationName;
  protected float stateTime;
  protected int state;
  /**
   * Seconds left since the last click: click() resets this to timeout and update() drains it.
   */
  protected float timeLeft;
  private float timeout;
  private boolean useTimeout;
  private boolean looping = defaultLooping;
  protected float scaleX;
  protected float scaleY;
  protected float rotation;
  private ClickListener clickListener;
  private String label;
  private boolean clickBlocked;
  protected boolean finishing;
  /**
   * Analytics key for clicks; it starts as the widget name and clearTrackingName removes it.
   */
  private String trackingName;
  /**
   * Keeps playback parked at the last frame instead of stopping.
   */
  private boolean holdAtEnd;
  protected boolean playing;
  protected Color tint;
  protected boolean tinted;
  protected Shape bounds;
  protected boolean visible;
  protected Background background;
  private boolean hideBackground;
  protected float sizeMultiplier;
  /**
   * When false, the tinted draw leaves the tint on the batch instead of restoring the previous
   * color.
   */
  private boolean restoreTint;
  protected Attachment attachment;
  private boolean reverse;
  public CompletionListener completionListener;
  /** The group this widget was last added to (ActorGroup.addActor); Tutorial.addGroupOf reads it. */
  ActorGroup group;
  protected Array<ShapeItem> shapes;
  public AudioReference clickAction;
  private boolean hovered;
  protected int zOrder;
  /**
   * Game.resizeCount at the last bounds build; a mismatch in update() forces a rebuild.
   */
  private int lastRevision;
  private boolean trackClick;

  @Override
  public int compareTo(Object other)
  {
    Widget item = (Widget)other;
    if (item.zOrder > this.zOrder)
      return -1;
    if (item.zOrder < this.zOrder) {
      return 1;
    }
    return 0;
  }

  /**
   * Loading is deferred until the first draw or bounds build. A null name becomes the string
   * "null". Playback starts stopped with reverse set, so nothing moves until click or startFinish.
   */
  public Widget(float x, float y, String name)
  {
    this.position = new Vector2(x, y);
    this.lastTouch = new Vector2();
    this.removeRequested = false;
    this.state = 0;
    if (name == null)
      this.name = "null";
    else {
      this.name = name;
    }
    this.loaded = false;
    this.animationName = this.name;
    this.timeLeft = 0.0F;
    this.timeout = 0.1F;
    this.useTimeout = true;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.rotation = 0.0F;
    this.trackingName = this.name;
    this.visible = true;
    this.sizeMultiplier = 1.0F;
    this.restoreTint = true;
    this.reverse = true;
  }

  /**
   * Wraps a ready animation, takes its name and builds bounds at once; the click timeout here is
   * 0.3.
   */
  public Widget(int x, int y, FrameAnimation anim)
  {
    this.position = new Vector2(x, y);
    this.lastTouch = new Vector2();
    this.removeRequested = false;
    this.state = 0;
    setAnimation(anim);
    this.loaded = true;
    this.timeLeft = 0.0F;
    this.timeout = 0.3F;
    this.useTimeout = true;
    this.scaleX = 1.0F;
    this.scaleY = 1.0F;
    this.rotation = 0.0F;
    this.sizeMultiplier = 1.0F;
    this.trackingName = this.name;
    this.visible = true;
    updateBounds();
    this.restoreTint = true;
    this.reverse = true;
  }

  /**
   * Marks the bounds as current for the present resize count, so the next update() does not
   * rebuild them.
   */
  public final void syncRevision() {
    this.lastRevision = Game.resizeCount;
  }

  public final boolean isHovered() {
    return this.hovered;
  }

  public final void setAttachment(Attachment attachment)
  {
    this.attachment = attachment;
  }

  public final void setBackground(Background background)
  {
    this.background = background;
  }
  public final ClickListener getClickListener() {
    return this.clickListener;
  }
  /**
   * timeLeft restarts even when clicks are blocked. Analytics, the listener and the sound run, in
   * that order, only with an unblocked listener, and the animation then plays backward in every
   * case.
   */
  public final void click() {
    this.timeLeft = this.timeout;
    if ((this.clickListener != null) && (!this.clickBlocked)) {
      if (this.trackClick)
      {
        Game game = Game.getInstance();
        if ((game != null) && (this.trackingName != null)) {
          game.getAnalytics().increment("buttons", this.trackingName);
        }
      }
      this.clickListener.clicked();
      if (this.clickAction != null) {
        this.clickAction.play();
      }
    }
    startReverse();
  }

  /**
   * Only clears the flag: drawing keeps using the held animation, while the next loadAnimation
   * fetches it again.
   */
  public void unload()
  {
    if (!this.loaded) return;
    this.loaded = false;
  }

  public void draw(SpriteBatch batch)
  {
    drawWithOffset(0.0F, 0.0F, batch);
  }

  /**
   * Expects the batch to be begun. The shape pass ends it and begins it again, so it is still
   * begun on return.
   */
  public void drawWithOffset(float offsetX, float offsetY, SpriteBatch batch)
  {
    if (!this.visible) return;
    if (this.animation == null) loadAnimation();
    float drawY = this.position.y + offsetY;
    float drawX = this.position.x + offsetX;
    // The background is drawn first, so everything else lands over it.
    if ((this.background != null) && (!this.hideBackground)) this.background.drawBackground(batch, this.stateTime, drawX, drawY);
    if ((!this.looping) && (this.tinted))
    {
      // The batch color is saved so the tint affects only this widget, unless clearRestoreTint was
      // called.
      float previousColor = batch.getPackedColor();
      batch.setColor(this.tint);
      this.animation.setFlipped(false);
      this.animation.draw(this.stateTime, drawX, drawY, this.scaleX, this.scaleY, this.rotation, batch);
      if (this.restoreTint) batch.setPackedColor(previousColor);
      this.animation.setFlipped(this.looping);
    }
    else
    {
      this.animation.setFlipped(this.looping);
      this.animation.draw(this.stateTime, drawX, drawY, this.scaleX, this.scaleY, this.rotation, batch);
    }
    if (this.attachment != null) this.attachment.draw(batch, drawX, drawY);
    if (this.shapes != null)
    {
      // The sprite batch is ended while the shape renderer draws; the shapes use the batch
      // transform so they line up with the sprites.
      batch.end();
      ShapeRenderer renderer = Gui.instance.shapes;
      renderer.useBatchTransform();
      for (ShapeItem item : this.shapes) {
        item.drawShape(renderer, drawX, drawY);
      }
      renderer.end();
      batch.begin();
    }
  }

  public final void clearRestoreTint(boolean ignored)
  {
    this.restoreTint = false;
  }

  public final void setAnimation(FrameAnimation anim)
  {
    // A null animation is reported with a stack dump and the current one is kept. Otherwise the
    // widget adopts the animation's name, which a later reload fetches by.
    if (anim == null)
    {
      System.err.println("anim is null");
      Thread.dumpStack();
    }
    else
    {
      this.animation = anim;
      this.name = this.animation.name;
      this.animationName = this.name;
      this.animation.setFlipped(this.looping);
    }
  }
  public final FrameAnimation getAnimation() {
    return this.animation;
  }

  public final Color getTint()
  {
    // Returns the live tint object, null until setTint runs, so changes to it recolor the widget;
    // ColorFader relies on this.
    return this.tint;
  }

  public final void setTint(float red, float green, float blue, float alpha)
  {
    if (this.tint == null) this.tint = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    this.tint.r = red;
    this.tint.g = green;
    this.tint.b = blue;
    this.tint.a = alpha;
    this.tinted = true;
  }

  public final void setTinted(boolean tinted)
  {
    this.tinted = tinted;
  }

  public final float getFirstFrameOffset()
  {
    // Returns the first part's colorBits in the frame at the current stateTime, or 0 when there is
    // no animation or no part.
    float offset = 0.0F;
    if (this.animation != null)
    {
      PartGroup frame = this.animation.getFrame(this.stateTime);
      if (frame.parts.length > 0)
      {
        offset = frame.parts[0].colorBits;
      }
    }
    return offset;
  }

  public Shape getBounds()
  {
    return this.bounds;
  }
  public final float getAnimHeight() {
    // Sizes come from the frame at time 0.
    return this.animation != null ? this.animation.getFrameHeight(0.0F) : 0.0F;
  }

  public final boolean isRemoveRequested()
  {
    return this.removeRequested;
  }

  public final float getAnimWidth()
  {
    return this.animation != null ? this.animation.getFrameWidth(0.0F) : 0.0F;
  }

  public float getX() {
    return this.position.x;
  }

  public float getY()
  {
    return this.position.y;
  }

  public void loadAnimation()
  {
    // Does nothing once loaded. Otherwise it fetches by animationName, applies the flip setting
    // and builds bounds if none exist.
    if (this.loaded) return;
    this.animation = Game.audio.getAnimation(this.animationName, true);
    this.animation.setFlipped(this.looping);
    this.loaded = true;
    updateBounds();
  }

  public final boolean isLoaded()
  {
    return this.loaded;
  }

  public final void setSizeMultiplier(float multiplier)
  {
    // Loads if needed, then clears the bounds so updateBounds rebuilds them with the new
    // multiplier.
    if (!this.loaded) loadAnimation();
    this.sizeMultiplier = multiplier;
    this.bounds = null;
    updateBounds();
  }

  protected void updateBounds()
  {
    // Builds bounds only when none exist, with absolute scale so mirrored widgets still get
    // positive sizes. Example: a 64×32 frame, scale (−1, 1) and multiplier 1.5 at (100, 50) give
    // width 96, height 48 and corner (52, 26).
    if (this.bounds == null)
    {
      if (!this.loaded) loadAnimation();
      float width = this.animation.getFrameWidth(0.0F) * Math.abs(this.scaleX * this.sizeMultiplier);
      float height = this.animation.getFrameHeight(0.0F) * Math.abs(this.scaleY * this.sizeMultiplier);
      setBounds(this.position.x - width / 2.0F, this.position.y - height / 2.0F, width, height);
      this.lastRevision = Game.resizeCount;
    }
  }

  public void setPosition2(float x, float y)
  {
    // Moves the widget and shifts its bounds by the same amount, keeping their offset; the cast
    // holds because setBounds always builds a Rectangle.
    updateBounds();
    Rectangle rect = (Rectangle)this.bounds;
    float deltaX = rect.position.x - this.position.x;
    float deltaY = rect.position.y - this.position.y;
    this.position.x = x;
    this.position.y = y;
    rect.position.x = (deltaX + x);
    rect.position.y = (y + deltaY);
  }

  public final void setBounds(float x, float y, float width, float height)
  {
    this.bounds = new Rectangle(x, y, width, height);
  }

  public final void setClickListener(ClickListener listener)
  {
    this.clickListener = listener; } 
  public final void setTimeout(float timeout) {
    this.timeout = timeout;
  }

  public final void startFinish()
  {
    // Plays forward to the end, then stops unless holdAtEnd is set.
    this.playing = true;
    this.finishing = true;
    this.reverse = false;
    if (resetTimeOnFinish) this.stateTime = 0.5F;
  }
  public final boolean isPlaying() {
    return this.playing;
  }

  public final void setRotation(float rotation)
  {
    this.rotation = rotation; } 
  public final void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    // Bounds are rebuilt only if loaded; otherwise the new scale applies when the bounds are first
    // built.
    if (this.loaded)
    {
      this.bounds = null;
      updateBounds();
    }
  }

  public final void setRemoveRequested(boolean removeRequested)
  {
    this.removeRequested = removeRequested;
  }

  public final void clearTrackingName(String ignored)
  {
    this.trackingName = null;
  }

  public boolean hitTest2(float x, float y)
  {
    // Returns false while the bounds are null; visibility is not checked.
    boolean hit = false;
    if ((this.bounds != null) && (this.bounds.contains(x, y)))
    {
      this.lastTouch.x = x;
      this.lastTouch.y = y;
      hit = true;
    }
    return hit;
  }

  public void update(float delta)
  {
    // A change in Game.resizeCount forces the bounds to be rebuilt from the current frame size.
    if (Game.resizeCount != this.lastRevision)
    {
      this.lastRevision = Game.resizeCount;
      this.bounds = null;
      updateBounds();
    }
    if (this.attachment != null) this.attachment.update(delta);
    if (this.playing)
    {
      // Forward play is clamped to just under the duration; holdAtEnd keeps playing set, so it
      // stays parked there.
      if ((this.finishing) || (this.holdAtEnd))
      {
        float duration = 0.0F;
        if (this.animation != null) duration = this.animation.getDuration();
        this.stateTime += delta;
        if (this.stateTime > duration)
        {
          this.stateTime = (duration - 0.00001F);
          if (!this.holdAtEnd) this.playing = false;
        }
      }
      else if (this.reverse)
      {
        // Reverse play ends just above 0 and stops.
        this.stateTime -= delta;
        if (this.stateTime < 0.0F)
        {
          this.stateTime = 0.00001F;
          this.playing = false;
        }
      }
      else {
        // Plain forward play has no upper bound.
        this.stateTime += delta;
      }
    }
    if (this.useTimeout)
    {
      // Each call drains at most 0.02 seconds, so a long frame cannot end the timeout early: a 0.1
      // timeout needs at least five updates.
      if (delta > 0.02F) this.timeLeft -= 0.02F; else
        this.timeLeft -= delta;
      // Once the timeout has run out it returns, and the negated test also catches NaN. Only while
      // time remains is removeRequested reset to false, so a removal requested then does not last.
      if (!(this.timeLeft > 0.0F)) { return;
      }
    }
    this.removeRequested = false;
  }

  public final void setClickBlocked(boolean blocked)
  {
    this.clickBlocked = blocked;
  }
  public final boolean isClickBlocked() {
    return this.clickBlocked;
  }
  public final void startReverse() {
    // Plays backward toward time 0 and then stops; click() uses this.
    this.reverse = true;
    this.playing = true;
    this.finishing = false;
    if (resetTimeOnFinish) this.stateTime = 0.0F;
  }

  public final void setLooping(boolean looping)
  {
    this.looping = looping;
    if (this.animation != null) this.animation.setFlipped(this.looping);
  }

  public final void setHoldAtEnd(boolean hold)
  {
    // true parks the animation at its end through startFinish; false plays it backward toward the
    // start.
    this.holdAtEnd = hold;
    if (this.holdAtEnd) startFinish(); else {
      this.playing = true;
      this.finishing = false;
      this.reverse = true;
    }
  }

  public final boolean isHoldAtEnd()
  {
    return this.holdAtEnd;
  }

  public final float getScaleX()
  {
    return this.scaleX;
  }

  public final float getScaleY()
  {
    return this.scaleY;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final void setVisibleFlag(boolean visible)
  {
    // While false, drawWithOffset draws nothing; ScrollBar turns it on only around its own draw
    // calls.
    this.visible = visible;
  }
}
