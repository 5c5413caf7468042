/*
 * Draws and drives a scroll bar for a ScrollList. layout() places the track rectangle along an
 * edge of the list, or of sizeSource when set, and positions the optional up and down button
 * widgets. update() sizes and places the thumb from the list's scroll position and maximum scroll
 * (layout.index), and hides the bar when there is too little to scroll. Touch input drags the
 * thumb or pages on a track click, writing straight into the list's scroll position, while the
 * buttons forward ±1 to scrollList.scrolled. Thumb placement in update, the images in drawBar,
 * dragging and track paging apply only when the list mode is not Horizontal.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.InputListener;
import fi.braretec.utils.ColorConverter;
import fi.braretec.utils.HsvColor;
import fi.braretec.utils.RgbColor;

public final class ScrollBar
  implements InputListener, ScreenListener
{
  /**
   * The list whose layout.index (maximum scroll) and scrollPosition this bar reads and writes
   * directly.
   */
  final ScrollList scrollList;
  /**
   * Rebuilt by layout(); in vertical mode it is centered across the list's right edge.
   */
  private Rectangle trackBounds;
  /**
   * layout() sets the thumb's cross-axis size and position; update() sets its length and its
   * position along the track.
   */
  private Rectangle thumbBounds;
  /**
   * Unscaled units; layout() multiplies this by scaleRatio.
   */
  private float trackThickness;
  private Widget upButton;
  private Widget downButton;
  /**
   * upButtonOffset shifts both buttons sideways; downButtonOffset spaces both beyond the track
   * ends (see layout).
   */
  private float upButtonOffset;
  private float downButtonOffset;
  private boolean dragging;
  /**
   * While false, drawBar draws nothing and touchDown and touchDragged ignore input.
   */
  private boolean visible;
  private float touchStartX;
  private float touchStartY;
  /**
   * Scroll position at the moment the thumb was grabbed; drags are measured from it.
   */
  private float dragStartOffset;
  /**
   * Button tint when neither hovered nor playing, decoded from the track's packed color in
   * setUpImageAlpha.
   */
  private Color normalColor;
  /**
   * Packed color value passed to batch.setPackedColor before the track image is drawn.
   */
  private float upImageAlpha;
  /**
   * Nine-patch stretched over the whole track in drawBar.
   */
  private NinePatchFrame upImage;
  private Color highlightColor;
  /**
   * Set by initHoverColor; turns on button tinting in update().
   */
  private boolean buttonsActive;
  /**
   * True while the buttons sit in the stage group, so update() detaches them only once when
   * hiding.
   */
  private boolean buttonsAttached;
  /**
   * Nine-patch stretched over the thumb in drawBar.
   */
  private NinePatchFrame downImage;
  /**
   * Packed color for the thumb image, swapped between idleAlpha and hoverAlpha by mouseMoved.
   */
  private float downImageAlpha;
  private float handleSize;
  /**
   * Fraction of the list's length the track spans: 0.8 of a 500-high list gives a 400 track before
   * padding.
   */
  private float lengthRatio;
  private float horizontalPadding;
  private float verticalPadding;
  private float offsetX;
  private float offsetY;
  /**
   * Set by the create*Button methods; update() passes it to detach when hiding the bar.
   */
  private BaseScreen stage;
  private float idleAlpha;
  private float hoverAlpha;
  /**
   * Multiplier on every size and offset in layout(); starts at 1.
   */
  private float scaleRatio;
  /**
   * When non-null, layout() takes center and size from this frame instead of the list.
   */
  private NinePatchFrame sizeSource;
  /**
   * When true, update() never hides the bar or detaches the buttons.
   */
  private boolean locked;

  public ScrollBar(ScrollList list)
  {
    this.scrollList = list;
    this.trackBounds = new Rectangle(0.0F, 0.0F, 0.0F, 0.0F);
    this.thumbBounds = new Rectangle(0.0F, 0.0F, 0.0F, 0.0F);
    this.trackThickness = 20.0F;
    this.lengthRatio = 1.0F;
    this.scaleRatio = 1.0F;
  }

  // The arguments are ignored; fixed paddings are applied.
  public final void resetPadding(float x, float y)
  {
    this.verticalPadding = -2.0F;
    this.horizontalPadding = 0.0F;
    layout();
  }

  public final void update()
  {
    if (this.buttonsActive)
    {
      if (this.upButton != null)
      {
        // Widget.drawWithOffset applies a tint only when the widget is tinted and not looping, so
        // both flags are forced on every update.
        this.upButton.setTinted(true);
        this.upButton.setLooping(false);
        // A button stays highlighted while its click animation plays back (Widget.click starts it)
        // or while hovered.
        if ((this.upButton.isPlaying()) || (this.upButton.isHovered()))
          this.upButton.setTint(this.highlightColor.r, this.highlightColor.g, this.highlightColor.b, this.highlightColor.a);
        else
          this.upButton.setTint(this.normalColor.r, this.normalColor.g, this.normalColor.b, this.normalColor.a);
      }
      if (this.downButton != null)
      {
        this.downButton.setTinted(true);
        this.downButton.setLooping(false);
        if ((this.downButton.isPlaying()) || (this.downButton.isHovered()))
          this.downButton.setTint(this.highlightColor.r, this.highlightColor.g, this.highlightColor.b, this.highlightColor.a);
        else
          this.downButton.setTint(this.normalColor.r, this.normalColor.g, this.normalColor.b, this.normalColor.a);
      }
    }
    if (this.scrollList.layout.mode != ScrollList.Mode.Horizontal)
    {
      // layout.index is the maximum scroll; position is the fraction scrolled and thumbRatio the
      // thumb's share of the track. Example: track height 200, index 500, scroll 250 gives
      // position 0.5 and thumbRatio 0.4.
      float maxScroll = this.scrollList.layout.index;
      float scroll = this.scrollList.layout.scrollPosition.y;
      float position;
      float thumbRatio;
      if (maxScroll > 0.0F)
      {
        position = scroll / maxScroll;
        thumbRatio = this.trackBounds.height / maxScroll;
      }
      else
      {
        // Nothing to scroll: the thumb sits at the start and fills the track.
        position = 0.0F;
        thumbRatio = 1.0F;
      }
      // Clamping keeps the thumb inside the track when the scroll position lies outside 0..index.
      if (position < 0.0F) position = 0.0F;
      if (position > 1.0F) position = 1.0F;
      // The thumb never covers more than 90% of the track while there is something to scroll.
      if ((thumbRatio > 0.9F) && (maxScroll > 0.0F)) thumbRatio = 0.9F;
      // A negative ratio can only come from a negative track height, since maxScroll is positive
      // on that branch; the bar then hides unless locked.
      if (thumbRatio < 0.0F)
      {
        thumbRatio = 1.0F;
        if (!this.locked)
        {
          this.visible = false;
          if (this.buttonsAttached) detach(this.stage);
        }
      }
      else {
        // Only the visible flag is restored; buttons detached earlier return only through
        // addToScreen or a create*Button call.
        this.visible = true; }
      // A scroll range under 10 hides the bar even when the ratio is valid, overriding the line
      // above.
      if ((maxScroll < 10.0F) && (!this.locked))
      {
        this.visible = false;
        if (this.buttonsAttached) { detach(this.stage);
        }
      }
      // Continuing the example: thumb height 80, y = trackY + (1 − 0.5) × (200 − 80) = trackY +
      // 60. Position 0 puts the thumb at the track's high-y end and 1 at its low-y end.
      this.thumbBounds.height = (this.trackBounds.height * thumbRatio);
      this.thumbBounds.position.y = (this.trackBounds.position.y + (1.0F - position) * (this.trackBounds.height - this.thumbBounds.height));
    }
  }

  /**
   * This and the other setters below rerun layout(), so the rectangles and buttons follow at once.
   */
  public final void setTrackThickness(float thickness)
  {
    this.trackThickness = thickness;
    layout();
  }
  public final void setHandleSize(float size) {
    this.handleSize = size;
    layout();
  }
  // The arguments are ignored; fixed button offsets are applied.
  public final void resetButtonOffsets(float x, float y) {
    this.upButtonOffset = 0.0F;
    this.downButtonOffset = 4.0F;
    layout();
  }

  /**
   * Draws the buttons, then the track image, then the thumb image over it, each image stretched to
   * its current rectangle.
   */
  public final void drawBar(SpriteBatch batch)
  {
    if (this.visible)
    {
      if (this.upButton != null)
      {
        // The flag is on only for this call, so any other draw of these widgets returns early in
        // drawWithOffset.
        this.upButton.setVisibleFlag(true);
        this.upButton.draw(batch);
        this.upButton.setVisibleFlag(false);
      }
      if (this.downButton != null)
      {
        this.downButton.setVisibleFlag(true);
        this.downButton.draw(batch);
        this.downButton.setVisibleFlag(false);
      }
      float centerX = 0.0F;
      float centerY = 0.0F;
      if (this.upImage != null)
      {
        batch.setPackedColor(this.upImageAlpha);
        if (this.scrollList.layout.mode != ScrollList.Mode.Horizontal)
        {
          // setOffsetF takes the frame's center, hence the half size added to the rectangle's
          // corner.
          centerX = this.trackBounds.position.x + this.trackBounds.width / 2.0F;
          centerY = this.trackBounds.position.y + this.trackBounds.height / 2.0F;
          this.upImage.setOffsetF(centerX, centerY);
          this.upImage.setFrameSize(this.trackBounds.width, this.trackBounds.height);
          this.upImage.draw(batch);
        }
      }
      if (this.downImage != null)
      {
        batch.setPackedColor(this.downImageAlpha);
        if (this.scrollList.layout.mode != ScrollList.Mode.Horizontal)
        {
          centerX = this.thumbBounds.position.x + this.thumbBounds.width / 2.0F;
          centerY = this.thumbBounds.position.y + this.thumbBounds.height / 2.0F;
          this.downImage.setOffsetF(centerX, centerY);
          this.downImage.setFrameSize(this.thumbBounds.width, this.thumbBounds.height);
          this.downImage.draw(batch);
        }
      }
    }
  }

  /**
   * Rebuilds the track, the thumb's cross-axis size and position, and the button positions. The
   * thumb's length and its position along the track are left to update(), which must run before
   * the thumb is current.
   */
  public final void layout()
  {
    float centerX = 0.0F; float centerY = 0.0F; float width = 0.0F; float height = 0.0F;
    if (this.sizeSource != null)
    {
      centerX = this.sizeSource.getOffsetX();
      centerY = this.sizeSource.getOffsetY();
      width = this.sizeSource.getFrameWidth();
      height = this.sizeSource.getFrameHeight();
    }
    else
    {
      centerX = this.scrollList.getCenterX();
      centerY = this.scrollList.getCenterY();
      width = this.scrollList.getWidth();
      height = this.scrollList.getHeight();
    }
    // Horizontal: the track runs along the bottom edge, centered on it across its thickness.
    if (this.scrollList.layout.mode == ScrollList.Mode.Horizontal)
    {
      float length = this.lengthRatio * width;
      this.trackBounds.position.x = (centerX - length / 2.0F + this.offsetX * this.scaleRatio - this.horizontalPadding * this.scaleRatio / 2.0F);
      this.trackBounds.position.y = (centerY - height / 2.0F + this.offsetY * this.scaleRatio - this.trackThickness * this.scaleRatio / 2.0F);
      this.trackBounds.width = (length + this.horizontalPadding * this.scaleRatio);
      this.trackBounds.height = (this.trackThickness * this.scaleRatio);
      this.thumbBounds.height = (this.handleSize * this.scaleRatio);
      this.thumbBounds.position.y = this.trackBounds.position.y;
    }
    else
    {
      // Vertical: with verticalPadding −2 (from resetPadding) and scale 1, a length of 400 gives a
      // 398 track whose start moves up by 1.
      float length = this.lengthRatio * height;
      this.trackBounds.position.x = (centerX + width / 2.0F + this.offsetX * this.scaleRatio - this.trackThickness * this.scaleRatio / 2.0F);
      this.trackBounds.position.y = (centerY - length / 2.0F + this.offsetY * this.scaleRatio - this.verticalPadding * this.scaleRatio / 2.0F);
      this.trackBounds.width = (this.trackThickness * this.scaleRatio);
      this.trackBounds.height = (length + this.verticalPadding * this.scaleRatio);
      this.thumbBounds.width = (this.handleSize * this.scaleRatio);
      // Centers the thumb across the track: thickness 20 and handle 12 put it 4 units in from the
      // track's left side.
      this.thumbBounds.position.x = (this.trackBounds.position.x + this.trackThickness * this.scaleRatio / 2.0F - this.handleSize * this.scaleRatio / 2.0F);
    }
    if (((this.upButton != null) || (this.downButton != null)) && (this.scrollList.layout.mode != ScrollList.Mode.Horizontal))
    {
      // Both buttons share an x at the right edge; their y values sit downButtonOffset beyond the
      // top and bottom of the unpadded length span.
      float buttonX = width / 2.0F + this.upButtonOffset * this.scaleRatio + this.offsetX * this.scaleRatio + centerX;
      if (this.upButton != null) this.upButton.setPosition2(buttonX, centerY + height * this.lengthRatio / 2.0F + this.downButtonOffset * this.scaleRatio + this.offsetY * this.scaleRatio);
      if (this.downButton != null) this.downButton.setPosition2(buttonX, centerY - height * this.lengthRatio / 2.0F - this.downButtonOffset * this.scaleRatio + this.offsetY * this.scaleRatio);
    }
  }

  /**
   * Replaces any earlier up button in the screen's stage, wires it to scroll by −1, registers the
   * bar as a listener of the screen and remembers the screen for later detaching.
   */
  public final Widget createUpButton(String animationName, float ignored, BaseScreen screen)
  {
    ActorGroup group = screen.getStage();
    if (this.upButton != null) group.removeActor(this.upButton);
    screen.addListener(this);
    this.upButton = new Widget(0.0F, 0.0F, animationName);
    this.upButton.setRotation(0.0F);
    this.upButton.setClickListener(new UpClickListener(this));
    group.addActor(this.upButton);
    layout();
    this.buttonsAttached = true;
    this.stage = screen;
    return this.upButton;
  }
  /**
   * Same as createUpButton, for the down button, which scrolls by +1.
   */
  public final Widget createDownButton(String animationName, float ignored, BaseScreen screen) {
    ActorGroup group = screen.getStage();
    if (this.downButton != null) group.removeActor(this.downButton);
    this.downButton = new Widget(0.0F, 0.0F, animationName);
    this.downButton.setRotation(0.0F);
    this.downButton.setClickListener(new DownClickListener(this));
    group.addActor(this.downButton);
    screen.addListener(this);
    layout();
    this.buttonsAttached = true;
    this.stage = screen;
    return this.downButton;
  }
  /**
   * Re-adds both existing buttons to the screen's stage and registers the bar again.
   */
  public final void addToScreen(BaseScreen screen) {
    ActorGroup group = screen.getStage();
    group.addActor(this.downButton);
    group.addActor(this.upButton);
    this.buttonsAttached = true;
    screen.addListener(this);
  }
  public final void removeFromScreen(BaseScreen screen) { detach(screen); } 
  @Override
  public final void detach(BaseScreen screen) {
    ActorGroup group = screen.getStage();
    if (this.downButton != null) group.removeActor(this.downButton);
    if (this.upButton != null) group.removeActor(this.upButton);
    this.buttonsAttached = false;
  }

  @Override
  public final void mouseMoved(int x, int y)
  {
    // The thumb takes the hover color while the pointer is over it; drawBar uses the new color
    // from its next call.
    if (Intersector.rectContainsPoint(this.thumbBounds, x, y)) this.downImageAlpha = this.hoverAlpha; else
      this.downImageAlpha = this.idleAlpha;
  }
  @Override
  public final void scrolled(int amount) {
    // The buttons call this with ±1; the list decides how far that moves.
    this.scrollList.scrolled(amount); } 
  @Override
  public final void touchDown(float x, float y, int pointer, int button) {
    // Grabbing the thumb stops list inertia and records the starting scroll, so touchDragged can
    // work relative to it.
    if (!this.visible) return;
    if (Intersector.rectContainsPoint(this.thumbBounds, x, y))
    {
      this.dragging = true;
      this.touchStartX = x;
      this.touchStartY = y;
      this.scrollList.setInertiaEnabled(false);
      if (this.scrollList.layout.mode == ScrollList.Mode.Horizontal)
        this.dragStartOffset = this.scrollList.layout.scrollPosition.x;
      else
        this.dragStartOffset = this.scrollList.layout.scrollPosition.y;
    }
    else
    {
      // A click on the track pages by one thumb length.
      if (Intersector.rectContainsPoint(this.trackBounds, x, y))
      {
        if (this.scrollList.layout.mode != ScrollList.Mode.Horizontal)
        {
          // scrollPerUnit converts thumb travel into scroll: index 500 over 120 free units is
          // about 4.17, so one 80-unit thumb length pages about 333.
          float freeLength = this.trackBounds.height - this.thumbBounds.height;
          float scrollPerUnit = (freeLength != 0.0F) ? this.scrollList.layout.index / freeLength : 0.0F;
          // A click at higher y than the thumb moves toward scroll 0, which update() draws at the
          // high-y end; a lower click moves the other way.
          if (y > this.thumbBounds.position.y + this.thumbBounds.height)
            this.scrollList.layout.scrollPosition.y -= scrollPerUnit * this.thumbBounds.height;
          else
            this.scrollList.layout.scrollPosition.y += scrollPerUnit * this.thumbBounds.height;
          // Paging clamps to [0, index] itself, while dragging relies on clampScroll.
          if (this.scrollList.layout.scrollPosition.y > this.scrollList.layout.index)
            this.scrollList.layout.scrollPosition.y = this.scrollList.layout.index;
          else if (this.scrollList.layout.scrollPosition.y < 0.0F)
            this.scrollList.layout.scrollPosition.y = 0.0F;
        }
        this.scrollList.setInertiaEnabled(false);
      }
      // Any press off the thumb cancels a drag, including a press outside the track.
      this.dragging = false;
    }
  }

  @Override
  public final void touchDragged(float x, float y, int pointer)
  {
    if ((!this.visible) || (!this.dragging)) return;
    if (this.scrollList.layout.mode != ScrollList.Mode.Horizontal)
    {
      // Moving toward lower y increases scroll, matching the thumb moving down: 30 units at about
      // 4.17 per unit adds about 125 to the start offset.
      float dragDistance = this.touchStartY - y;
      float freeLength = this.trackBounds.height - this.thumbBounds.height;
      // With the thumb filling the track there is no travel to map, so the position stays
      // unchanged.
      if (freeLength > 0.001F)
      {
        float scrollPerUnit = this.scrollList.layout.index / freeLength;
        this.scrollList.layout.scrollPosition.y = (this.dragStartOffset + dragDistance * scrollPerUnit);
      }
      this.scrollList.layout.clampScroll();
      // Zeroing the velocity keeps leftover motion from pulling the list away from the dragged
      // position.
      this.scrollList.setVelocityY(0.0F);
    }
  }

  @Override
  public final void touchUp(float x, float y, int pointer, int button) {
    // Ends a drag for any pointer or button.
    this.dragging = false; } 
  public final boolean isDragging() {
    return this.dragging;
  }
  public final boolean isOverTrack(int x, int y) {
    return Intersector.rectContainsPoint(this.trackBounds, x, y);
  }
  public final void setUpImage(NinePatchFrame image) {
    // The track image's getRight() (vertical) or getTop() (horizontal) becomes the track
    // thickness.
    this.upImage = image;
    if (this.scrollList.layout.mode == ScrollList.Mode.Horizontal) setTrackThickness(image.getTop()); else
      setTrackThickness(image.getRight());
  }
  public final void setDownImage(NinePatchFrame image) {
    // Likewise, the thumb image sets the handle size.
    this.downImage = image;
    if (this.scrollList.layout.mode == ScrollList.Mode.Horizontal) setHandleSize(image.getTop()); else
      setHandleSize(image.getRight());
  }

  public final void setUpImageAlpha(float alpha)
  {
    // Sets the track's packed color and derives the buttons' normal tint from it. Call this before
    // initHoverColor, which reads normalColor.
    this.upImageAlpha = alpha;
    this.normalColor = Bone.decodeColor(alpha); } 
  /**
   * Sets the thumb's resting packed color and applies it at once.
   */
  public final void setIdleAlpha(float alpha) { this.idleAlpha = (this.downImageAlpha = alpha); } 
  // The arguments are not used; the brightness is raised by a fixed step.
  public final void updateHoverColor(float hueShift, float saturationShift, float valueShift) {
    // Derives the thumb's hover color from idleAlpha, so setIdleAlpha must come first; the decoded
    // alpha is kept and the result is repacked.
    Color color = Bone.decodeColor(this.idleAlpha);
    HsvColor hsv = new HsvColor();
    ColorConverter.rgbToHsv(color.r, color.g, color.b, hsv);
    hsv.hue += 0.0F;
    hsv.saturation += 0.0F;
    // Raising the HSV value by 0.1 brightens the color without changing hue; clamp() keeps the
    // channels within 0..1.
    hsv.value += 0.1F;
    RgbColor rgb = new RgbColor();
    ColorConverter.hsvToRgb(hsv, rgb);
    color.r = rgb.red;
    color.g = rgb.green;
    color.b = rgb.blue;
    color.clamp();
    this.hoverAlpha = color.toFloatBits();
  } 
  // The arguments are not used; the brightness is raised by a fixed step.
  public final void initHoverColor(float hueShift, float saturationShift, float valueShift) {
    // Turns on button tinting in update(); the highlight is normalColor brightened, with alpha
    // fixed at 1.
    this.buttonsActive = true;
    HsvColor hsv = new HsvColor();
    ColorConverter.rgbToHsv(this.normalColor.r, this.normalColor.g, this.normalColor.b, hsv);
    hsv.hue += 0.0F;
    hsv.saturation += 0.0F;
    hsv.value += 0.1F;
    RgbColor rgb = new RgbColor();
    ColorConverter.hsvToRgb(hsv, rgb);
    this.highlightColor = new Color();
    this.highlightColor.r = rgb.red;
    this.highlightColor.g = rgb.green;
    this.highlightColor.b = rgb.blue;
    this.highlightColor.a = 1.0F;
    this.highlightColor.clamp();
  }
  public final void setLengthRatio(float ratio) {
    this.lengthRatio = ratio;
    layout();
  }
  public final void setOffset(float x, float y) {
    // Offsets are in unscaled units; layout() multiplies them by scaleRatio.
    this.offsetX = x;
    this.offsetY = y;
    layout();
  }
  public final float getOffsetX() {
    return this.offsetX;
  }
  public final float getOffsetY() {
    return this.offsetY;
  }
}
