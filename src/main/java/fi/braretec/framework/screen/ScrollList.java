/*
 * Scrollable, clipped list of LayoutItems that turns drags, wheel input and set velocities into
 * movement of a ScrollListLayout. Input methods set the drag target and velocity. update, once per
 * frame, applies a spring or friction to the velocity, checks the first and last items against the
 * edges, eases toward a focus item, periodically shrinks items sticking out past the edges, then
 * places every item and lets it animate. draw scissors to the list bounds and draws only the items
 * overlapping them, then the optional ScrollBar overlay. Items, velocity and scroll position live
 * in the layout, which this class and the ScrollBar both read and write.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.input.CursorChangeListener;
import fi.braretec.framework.input.PcInput;
import fi.braretec.framework.input.PcInput$StandardCursor;

import java.util.Iterator;

public final class ScrollList implements ScreenInput, Iterable<LayoutItem> {
    private float boundsOffsetX;
    private final Rectangle bounds;
    private final Rectangle clipBounds;
    private boolean inertiaEnabled;
    ScrollListLayout layout;
    /**
     * Horizontal extra offset added to the focus anchor; set by fling.
     */
    private float startOffset;
    private boolean cursorEnabled;
    private float originY;
    private float originX;
    private final Vector2 scrollOffset;
    private int columns;
    private float boundsOffsetY;
    boolean dragging;
    /**
     * Seconds since the last velocity input; after a wheel scroll it makes the coasting friction
     * grow over time.
     */
    float idleTime;
    private LayoutItem focusItem;
    /**
     * Set on touch-down and cleared once a drag moves past 20 units; only a tap passes touchUp on
     * to the items.
     */
    private boolean tapCandidate;
    /**
     * When set, update adds the velocity to the scroll position, clamps it and clears the flag.
     */
    private boolean snapRequested;
    private float minScale;
    private float scrollSpeed;
    float scrollLimit;
    /**
     * Vertical extra offset added to the focus anchor; set by fling.
     */
    private float scrollCounter;
    /**
     * Extra distance added to an item's overflow when deciding whether it sticks out past an edge.
     */
    private float contentOffset;
    private boolean scaleEnabled;
    /**
     * Set by the mouse wheel and cleared by a drag; while set, friction grows with idleTime.
     */
    private boolean scrolledRecently;
    /**
     * Seconds since the last shrink pass, which runs at most about 40 times a second.
     */
    private float layoutTimer;
    private ScrollBar overlay;
    private ExpandableItem.SplitMode splitMode;

    public ScrollList(Rectangle bounds, Rectangle clipBounds, ScrollList.Mode mode, ScrollList.FillStrategy strategy) {
        this.clipBounds = clipBounds;
        this.bounds = bounds;
        this.scrollOffset = new Vector2();
        this.layout = new ScrollListLayout(this.scrollOffset, this.bounds, mode, strategy, this);
        this.scrollSpeed = 1.0F;
        this.inertiaEnabled = true;
        this.cursorEnabled = true;
    }

    /**
     * Without a split mode items go straight to the layout. Otherwise they are packed into groups,
     * a SplitItem for two columns and a SplitContainer sized by columns otherwise; the last group
     * is reused while it accepts the item, and a new group starts when it refuses or the last item
     * is not a group.
     */
    public final void addItem(LayoutItem item) {
        if (this.splitMode == null) this.layout.addItem(item);
        else {
            LayoutItem validItem = this.layout.lastItem();
            if (this.columns == 2) {
                if (validItem instanceof SplitItem && ((SplitItem) validItem).addItem(item)) return;
                SplitItem splitItem = new SplitItem(this.splitMode);
                splitItem.addItem(item);
                this.layout.addItem(splitItem);
            } else {
                if (validItem instanceof SplitContainer && ((SplitContainer) validItem).addChild(item)) return;
                SplitContainer contentPane = new SplitContainer(this.splitMode, this.columns);
                contentPane.addChild(item);
                this.layout.addItem(contentPane);
            }
        }
    }

    public final void draw(SpriteBatch batch) {
        // Clip drawing to the list bounds
        batch.end();
        Gdx.gl.glEnable(3089);
        // The scissor box is the list bounds, shifted by the screen offset and converted to screen
        // pixels.
        Gdx.gl.glScissor((int) BaseInputProcessor.toScreenX(this.bounds.position.x - Settings2.screenOffsetX),
            (int) BaseInputProcessor.toScreenY(this.bounds.position.y - Settings2.screenOffsetY),
            (int) BaseInputProcessor.toScreenX(this.bounds.width),
            (int) BaseInputProcessor.toScreenY(this.bounds.height));
        batch.begin();

        for (LayoutItem item : this.layout) {
            Rectangle itemBounds = item.getBounds();
            // Visibility is refreshed on every draw, so items outside the bounds skip drawing and
            // are told they are hidden.
            if (Intersector.rectOverlapsRect(this.bounds, itemBounds)) {
                item.setVisible(true);
                item.draw(batch);
            } else item.setVisible(false);
        }
        // Flushed while the scissor is still on, so queued text is clipped to the list as well.
        ExpandableItem.sharedGroup.flush(batch);
        batch.end();
        Gdx.gl.glDisable(3089);
        batch.begin();
        // Drawn after clipping is turned off, so the bar is not cut by the list bounds.
        if (this.overlay != null) this.overlay.drawBar(batch);
    }

    public final void setFocusItem(LayoutItem item) {
        this.focusItem = item;
        this.updateAnchor();
    }

    /**
     * Sets layout.x to the scroll position at which focusItem's center sits at the list center,
     * adjusted by spacing and the fling offset, and layout.y to the current scroll position.
     * Vertical example: bounds y 0, height 400, spacingY 10, scrollCounter 0, focus center 500 and
     * scroll 0 give 200 - 10 - 500 = -310 as the target. update calls this only while focusItem is
     * set.
     */
    private void updateAnchor() {
        if (this.layout.mode == ScrollList.Mode.Vertical) {
            float anchor = this.bounds.position.y + this.bounds.height / 2.0F - this.layout.spacingY + this.scrollCounter
                - this.focusItem.getY2();
            this.layout.y = this.layout.scrollPosition.y;
            this.layout.x = anchor + this.layout.y;
        } else {
            float anchor = this.bounds.position.x + this.bounds.width / 2.0F + this.layout.spacingX + this.startOffset
                - this.focusItem.getX2();
            this.layout.y = this.layout.scrollPosition.x;
            this.layout.x = anchor + this.layout.y;
        }
    }

    public final ScrollListLayout getLayout() { return this.layout; }

    public final LayoutItem getItem(int index) {
        // Returns the item at the given index.
        return this.layout.items.get(index);
    }

    public final float getCenterX() { return this.bounds.position.x + this.bounds.width / 2.0F; }

    public final float getCenterY() { return this.bounds.position.y + this.bounds.height / 2.0F; }

    public final float getScrollY() { return this.scrollOffset.y; }

    public final int getItemCount() { return this.layout.items.size; }

    public final Array<LayoutItem> getItems() { return this.layout.items; }

    public final boolean isItemVisible(LayoutItem item) {
        Rectangle itemBounds = item.getBounds();
        return Intersector.rectOverlapsRect(this.bounds, itemBounds);
    }

    public final boolean containsPoint(float x, float y) { return Intersector.rectContainsPoint(this.bounds, x, y); }

    @Override
    public final Iterator<LayoutItem> iterator() { return this.layout.iterator(); }

    /**
     * Moves the list by (x, y) from its origin; bounds and clipBounds each keep their own origin
     * offset, and the overlay is laid out again to follow.
     */
    public final void setPosition(float x, float y) {
        this.scrollOffset.x = x;
        this.scrollOffset.y = y;
        this.bounds.position.x = this.originX + x;
        this.bounds.position.y = this.originY + y;
        this.clipBounds.position.x = this.boundsOffsetX + x;
        this.clipBounds.position.y = this.boundsOffsetY + y;
        if (this.overlay != null) this.overlay.layout();
    }

    public final void setVelocityX(float velocity) {
        if (!this.dragging) {
            // While not dragging, horizontal velocity is set to the given value.
            this.layout.velocity.x = velocity;
            // Restarting idleTime puts the wheel-scroll friction back at its lowest.
            this.idleTime = 0.0F;
        }
    }

    public final void setVelocityY(float velocity) {
        if (!this.dragging) {
            this.layout.velocity.y = velocity;
            this.idleTime = 0.0F;
        }
    }

    /**
     * Stores the offsets that updateAnchor adds to the focus anchor and passes them to the layout.
     */
    public final void fling(float offsetX, float offsetY) {
        this.startOffset = offsetX;
        this.scrollCounter = offsetY;
        this.layout.setScrollOffset(offsetX, offsetY);
    }

    public final void resetOffset(float x, float y) {
        this.originX = 0.0F;
        this.originY = 0.0F;
    }

    public final void setMaxScroll(float limit) { this.scrollLimit = limit; }

    public final void setScaleLimit(boolean enabled, float scaleLimit) {
        this.scaleEnabled = enabled;
        this.minScale = scaleLimit;
    }

    public final void setSpacing(float xMargin, float yMargin) {
        this.layout.setItemSize(xMargin, yMargin);
    }

    public final void setPadding(float padding, float spacing) { this.layout.setSpacing(padding, spacing); }

    public final void setScrollSpeed(float speed) { this.scrollSpeed = speed; }

    public final void resetLayoutOffset(float x, float y) {
        this.layout.scrollPosition.x = 0.0F;
        this.layout.scrollPosition.y = 0.0F;
    }

    public final void setInertiaEnabled(boolean enabled) { this.inertiaEnabled = enabled; }

    /** Whether a press and drag on the list scrolls it (its items still get taps and the wheel). */
    public final void setDraggable(boolean draggable) { this.inertiaEnabled = draggable; }

    @Override
    public final void touchDown(float x, float y, int pointer, int button) {
        // The scroll bar gets the press first and keeps it once it starts dragging.
        if (this.overlay != null) {
            this.overlay.touchDown(x, y, pointer, button);
            if (this.overlay.isDragging()) return;
        }
        if (!this.isPointInside(x, y)) return;
        // Every item sees the press in order; a ScrollableItem that handles it ends processing
        // before the list starts a drag.
        Iterator<LayoutItem> iterator = this.layout.iterator();
        while (iterator.hasNext()) {
            LayoutItem item = iterator.next();
            if (item instanceof ScrollableItem) {
                if (((ScrollableItem) item).handleTouchDown(x, y, pointer, button)) return;
            } else item.touchDown(x, y, pointer, button);
        }
        this.tapCandidate = true;
        // Target and its smoothed copy both start at the scaled pointer, so the drag spring begins
        // at rest.
        if (this.inertiaEnabled) {
            this.layout.smoothed.x = this.scrollSpeed * x;
            this.layout.smoothed.y = this.scrollSpeed * y;
            this.layout.target.x = this.scrollSpeed * x;
            this.layout.target.y = this.scrollSpeed * y;
            this.layout.velocity.x = 0.0F;
            this.layout.velocity.y = 0.0F;
            this.dragging = true;
        }
    }

    @Override
    public final void touchDragged(float x, float y, int pointer) {
        if (this.overlay != null) {
            this.overlay.touchDragged(x, y, pointer);
            if (this.overlay.isDragging()) return;
        }
        // Leaving the clip area ends the drag, and the list then coasts on its velocity.
        if (this.isPointInside(x, y)) {
            Iterator<LayoutItem> iterator = this.layout.iterator();
            while (iterator.hasNext()) {
                LayoutItem item = iterator.next();
                if (item instanceof ScrollableItem) {
                    if (((ScrollableItem) item).handleDragged(x, y, pointer)) return;
                } else item.touchDragged(x, y, pointer);
            }
            if (this.inertiaEnabled) {
                // Dragging drops any focus item and the wheel friction boost.
                this.scrolledRecently = false;
                this.focusItem = null;
                // A drag that enters without a touch-down inside the list begins here; target
                // keeps its old value until it is assigned below.
                if (!this.dragging) {
                    this.layout.smoothed.x = this.scrollSpeed * x;
                    this.layout.smoothed.y = this.scrollSpeed * y;
                    this.layout.velocity.x = 0.0F;
                    this.layout.velocity.y = 0.0F;
                    this.dragging = true;
                }
                // A drag of more than 20 units is no longer a tap
                if (this.tapCandidate) {
                    // The gap checked lies between the previous target and the smoothed point
                    // trailing it, in scaled units: target.y 100 and smoothed.y 75 give 25, over
                    // 20, so the touch is no longer a tap.
                    float dy = this.layout.target.y - this.layout.smoothed.y;
                    float dx = this.layout.target.x - this.layout.smoothed.x;
                    if (Math.abs(dy) > 20.0F) this.tapCandidate = false;
                    if (Math.abs(dx) > 20.0F) this.tapCandidate = false;
                }
                this.layout.target.x = this.scrollSpeed * x;
                this.layout.target.y = this.scrollSpeed * y;
            }
        } else this.dragging = false;
    }

    private boolean isPointInside(float x, float y) { return Intersector.rectContainsPoint(this.clipBounds, x, y); }

    public final boolean isPointInView(float x, float y) { return this.isPointInside(x, y); }

    @Override
    public final void touchUp(float x, float y, int pointer, int button) {
        if (this.overlay != null) this.overlay.touchUp(x, y, pointer, button);
        if (this.isPointInside(x, y)) {
            if (this.inertiaEnabled) this.focusItem = null;
            Iterator<LayoutItem> iterator;
            LayoutItem item;
            // Items receive touchUp only for a tap; after a real drag the release reaches no item.
            if (this.tapCandidate) {
                iterator = this.layout.iterator();
                while (iterator.hasNext()) {
                    item = iterator.next();
                    item.touchUp(x, y, pointer, button);
                }
            }
            if (this.inertiaEnabled) this.dragging = false;
        }
    }

    public final void update(float deltaTime) {
        // Capping the step at 0.032 s keeps one long frame from overshooting the spring and
        // friction.
        if (deltaTime > 0.032F) deltaTime = 0.032F;
        Vector2 velocity = this.layout.velocity;
        Vector2 smoothed = this.layout.smoothed;
        Vector2 target = this.layout.target;
        this.idleTime += deltaTime;
        float momentumX;
        float momentumY;
        // Drag spring: velocity moves toward 0.3 times the gap between target and smoothed at a
        // rate of 30 per second. With gap 100, velocity 0 and delta 0.016, it gains 30 * 0.016 *
        // 30 = 14.4.
        if (this.dragging) {
            momentumX = (target.x - smoothed.x) * 0.3F - velocity.x;
            velocity.x += momentumX * deltaTime * 30.0F;
            momentumY = (target.y - smoothed.y) * 0.3F - velocity.y;
            velocity.y += momentumY * deltaTime * 30.0F;
        } else {
            // Coasting friction multiplies by 1 - 1.5 * delta (0.952 at the 0.032 cap), raised to
            // 0.7 if lower and set to 0.99 if above 1; after a wheel scroll it is divided by 1 +
            // idleTime / 2, so by 1.5 after one second.
            momentumX = 1.0F - 1.5F * deltaTime;
            if (momentumX > 1.0F) momentumX = 0.99F;
            else if (momentumX < 0.7F) momentumX = 0.7F;
            if (this.scrolledRecently) momentumX /= 1.0F + this.idleTime / 2.0F;
            velocity.x *= momentumX;
            velocity.y *= momentumX;
        }
        // Speed is limited to 200 units per update on each axis.
        if (velocity.x > 200.0F) velocity.x = 200.0F;
        if (velocity.x < -200.0F) velocity.x = -200.0F;
        if (velocity.y > 200.0F) velocity.y = 200.0F;
        if (velocity.y < -200.0F) velocity.y = -200.0F;
        // smoothed closes 30 * delta of its gap to target each update, 48% at 0.016 s.
        smoothed.x += (target.x - smoothed.x) * deltaTime * 30.0F;
        smoothed.y += (target.y - smoothed.y) * deltaTime * 30.0F;
        // Request a snap back when scrolling moves the first or last item past the edge
        if (this.layout.mode == ScrollList.Mode.Vertical) {
            // momentumX is reused, first as a has-items flag, then as an edge coordinate, then as
            // the snap flag. snapRequested is rewritten only while speed is over 0.1, so a request
            // made by scrolled survives slow updates, and an empty list never requests a snap
            // here.
            if (velocity.y > 0.1F) {
                momentumX = this.layout.items.size == 0 ? 0 : 1;
                if (momentumX != 0) {
                    Rectangle edgeBounds =
                        this.layout.fillStrategy == ScrollList.FillStrategy.FromTop ? (this.layout.items
                            .get(this.layout.items.size - 1)).getBounds() : (this.layout.items.get(0)).getBounds();
                    // Moving up, the edge is the last item for FromTop, else the first; if its
                    // bottom minus spacing and scrollLimit lies above the list bottom, a snap is
                    // requested and upward velocity is stopped. A snap is also requested when that
                    // point lies outside the bounds.
                    momentumX = edgeBounds.position.y - this.layout.spacingY - this.scrollLimit;
                    float edgeX = edgeBounds.position.x;
                    if (momentumX - this.bounds.position.y > 0.0F) {
                        momentumX = 1.0F;
                        if (this.layout.velocity.y > 0.0F) this.layout.velocity.y = 0.0F;
                    } else if (!Intersector.rectContainsPoint(this.bounds, edgeX, momentumX)) momentumX = 1.0F;
                    else momentumX = 0.0F;
                } else momentumX = 0.0F;
                this.snapRequested = momentumX != 0.0F;
            } else if (velocity.y < -0.1F) {
                momentumX = this.layout.items.size == 0 ? 0.0F : 1.0F;
                if (momentumX != 0.0F) {
                    Rectangle edgeBounds =
                        this.layout.fillStrategy == ScrollList.FillStrategy.FromTop ? (this.layout.items
                            .get(0)).getBounds() : (this.layout.items.get(this.layout.items.size - 1)).getBounds();
                    // Moving down, the opposite edge item's top plus spacing and scrollLimit is
                    // compared with the list top by the same rules.
                    momentumX = edgeBounds.position.y + edgeBounds.height + this.layout.spacingY + this.scrollLimit;
                    float edgeX = edgeBounds.position.x;
                    if (momentumX - (this.bounds.position.y + this.bounds.height) < 0.0F) {
                        momentumX = 1.0F;
                        if (this.layout.velocity.y < 0.0F) this.layout.velocity.y = 0.0F;
                    } else if (!Intersector.rectContainsPoint(this.bounds, edgeX, momentumX)) momentumX = 1.0F;
                    else momentumX = 0.0F;
                } else momentumX = 0.0F;
                this.snapRequested = momentumX != 0.0F;
            }
        } else if (velocity.x > 0.1F) {
            momentumX = this.layout.items.size == 0 ? 0.0F : 1.0F;
            if (momentumX != 0.0F) {
                Rectangle edgeBounds =
                    this.layout.fillStrategy == ScrollList.FillStrategy.FromLeft ? (this.layout.items
                        .get(0)).getBounds() : (this.layout.items.get(this.layout.items.size - 1)).getBounds();
                momentumY = edgeBounds.position.y;
                // Horizontally the edge item's left side minus scrollLimit is compared with the
                // list left, with the same snap and stop rules.
                momentumX = edgeBounds.position.x - this.scrollLimit;
                if (momentumX - this.bounds.position.x < 0.0F) {
                    momentumX = 1.0F;
                    if (this.layout.velocity.x < 0.0F) this.layout.velocity.x = 0.0F;
                } else if (!Intersector.rectContainsPoint(this.bounds, momentumX, momentumY)) momentumX =
                    1.0F;
                else momentumX = 0.0F;
            } else momentumX = 0.0F;
            this.snapRequested = momentumX != 0.0F;
        } else if (velocity.x < -0.1F) {
            momentumX = this.layout.items.size == 0 ? 0 : 1;
            if (momentumX != 0) {
                Rectangle edgeBounds =
                    this.layout.fillStrategy == ScrollList.FillStrategy.FromLeft
                        ? (this.layout.items.get(this.layout.items.size - 1)).getBounds() : (this.layout.items
                            .get(0)).getBounds();
                momentumY = edgeBounds.position.y;
                float edgeX = edgeBounds.position.x;
                // The edge item's right side plus spacing and scrollLimit is compared with the
                // list right.
                momentumX = edgeX + edgeBounds.width + this.layout.spacingX + this.scrollLimit;
                if (momentumX - (this.bounds.position.x + this.bounds.width) > 0.0F) {
                    momentumX = 1.0F;
                    if (this.layout.velocity.x > 0.0F) this.layout.velocity.x = 0.0F;
                } else if (!Intersector.rectContainsPoint(this.bounds, momentumX, momentumY)) momentumX = 1.0F;
                else momentumX = 0.0F;
            } else momentumX = 0.0F;
            this.snapRequested = momentumX != 0.0F;
        }
        // Easing toward the focus anchor moves 3 * delta of the remaining gap each update, 4.8 of
        // a 100 gap at 0.016 s, and lands exactly on the anchor once a step is 0.1 or less.
        if (this.focusItem != null) {
            momentumX = deltaTime * 3.0F;
            this.updateAnchor();
            if (this.layout.mode == ScrollList.Mode.Vertical) {
                float step = momentumX * (this.layout.x - this.layout.scrollPosition.y);
                if (Math.abs(step) > 0.1F) this.layout.scrollPosition.y += step;
                else this.layout.scrollPosition.y = this.layout.x;
            } else {
                float step = momentumX * (this.layout.x - this.layout.scrollPosition.x);
                if (Math.abs(step) > 0.1F) this.layout.scrollPosition.x += step;
                else this.layout.scrollPosition.x = this.layout.x;
            }
        }
        // Velocity moves the scroll position only on updates with a snap request; clampScroll then
        // keeps the position in range.
        if (this.snapRequested) {
            this.layout.scrollPosition.add(this.layout.velocity);
            this.snapRequested = false;
            this.layout.clampScroll();
        }
        this.layoutTimer += deltaTime;
        // The shrink pass runs only once more than 0.0251 s have built up, not on every update.
        if (this.layoutTimer > 0.0251F) {
            this.layoutTimer = 0.0F;
            float top = this.bounds.position.y + this.bounds.height;
            float bottom = this.bounds.position.y;
            float right = this.bounds.position.x + this.bounds.width;
            float left = this.bounds.position.x;
            float itemWidth = this.layout.itemWidth;
            float itemHeight = this.layout.itemHeight;
            Iterator<LayoutItem> itemIterator = this.layout.iterator();
            // Shrink items that reach past the list edges
            while (itemIterator.hasNext()) {
                LayoutItem item = itemIterator.next();
                Rectangle itemBounds = item.getBounds();
                if (this.layout.mode == ScrollList.Mode.Vertical) {
                    float itemTop;
                    float itemBottom;
                    float scale;
                    boolean shrink = false;
                    itemTop = itemBounds.position.y + itemBounds.height;
                    itemBottom = itemBounds.position.y;
                    // overflow is how far the item's top sticks out past the list top; the bottom
                    // is checked only when the top is not out by more than half the item height.
                    float overflow = this.contentOffset + (itemTop - top);
                    // With height 100, overflow 60 and minScale 0.5 the scale is 1 - (1 - 40/60) *
                    // 0.5 = 0.833, and since 60 is over 50 the item shrinks to about 83%.
                    scale = 1.0F - (1.0F - (itemBounds.height - overflow) / overflow) * (1.0F - this.minScale);
                    if (overflow > itemBounds.height / 2.0F) {
                        if (scale < 1.0F) shrink = true;
                    } else {
                        overflow = bottom - itemBottom + this.contentOffset;
                        if (overflow > itemBounds.height / 2.0F) {
                            scale = 1.0F - (1.0F - (itemBounds.height - overflow) / overflow) * (1.0F - this.minScale);
                            if (scale < 1.0F) shrink = true;
                        }
                    }
                    // Scale never goes below minScale; setPosition resizes the item and setWidth
                    // receives the scale, which ExpandableItem stores as alpha.
                    if (shrink && this.scaleEnabled) {
                        if (scale < this.minScale) scale = this.minScale;
                        item.setPosition(itemWidth * scale, itemHeight * scale);
                        item.setWidth(scale);
                    } else if (item.isHidden()) {
                        float currentWidth = item.getWidth();
                        float currentHeight = item.getHeight();
                        if (currentWidth != itemWidth || currentHeight != itemHeight || item.isTouchable()) {
                            item.setPosition(itemWidth, itemHeight);
                            item.setWidth(1.0F);
                        }
                    } else {
                        item.setPosition(itemWidth, itemHeight);
                        item.setWidth(1.0F);
                    }
                } else {
                    float itemRight;
                    boolean shrink = false;
                    // Horizontal mode applies the same rule to the right and left edges, but
                    // resets every unshrunk item.
                    itemRight = itemBounds.position.x + itemBounds.width;
                    float itemLeft = itemBounds.position.x;
                    float overflow = this.contentOffset + (itemRight - right);
                    float scale = 1.0F - (1.0F - (itemBounds.width - overflow) / overflow) * (1.0F - this.minScale);
                    if (overflow > itemBounds.width / 2.0F) {
                        if (scale < 1.0F) shrink = true;
                    } else {
                        overflow = left - itemLeft + this.contentOffset;
                        if (overflow > itemBounds.width / 2.0F) {
                            scale = 1.0F - (1.0F - (itemBounds.width - overflow) / overflow) * (1.0F - this.minScale);
                            if (scale < 1.0F) {
                                shrink = true;
                            }
                        }
                    }
                    if (shrink && this.scaleEnabled) {
                        if (scale < this.minScale) scale = this.minScale;
                        item.setPosition(itemWidth * scale, itemHeight * scale);
                        item.setWidth(scale);
                    } else {
                        item.setWidth(1.0F);
                        item.setPosition(itemWidth, itemHeight);
                    }
                }
            }
        }
        // resetIndex runs before getItemPosition is called for each item in index order, and each
        // result becomes that item's position.
        this.layout.resetIndex();

        int i;
        for (i = 0; i < this.layout.items.size; ++i) {
            LayoutItem item = this.layout.items.get(i);
            Vector2 position = this.layout.getItemPosition(i);
            item.setSize(position.x, position.y);
        }
        // index is then advanced by half an item length, truncated to an int.
        if (this.layout.mode == ScrollList.Mode.Vertical) this.layout.index =
            (int) (this.layout.index + this.layout.itemHeight / 2.0F);
        else this.layout.index = (int) (this.layout.index + this.layout.itemWidth / 2.0F);

        // setX runs after placement, so each item animates and lays out its content at its new
        // position.
        for (LayoutItem item : this.layout) item.setX(deltaTime);

        if (this.overlay != null) this.overlay.update();
    }

    @Override
    public final void mouseMoved(int x, int y) {
        if (this.overlay != null) this.overlay.mouseMoved(x, y);

        // The cursor becomes OnListItem once any item contains the pointer and stays so for the
        // rest of the loop; the listener is told only when the pointer is inside the clip area and
        // the input handler is a PcInput.
        if (this.cursorEnabled) {
            boolean inside = this.isPointInside(x, y);
            PcInput$StandardCursor cursor = PcInput$StandardCursor.Normal;
            for (LayoutItem item : this.layout) {
                item.mouseMoved(x, y);
                cursor = inside && Intersector.rectContainsPoint(item.getBounds(), x, y) ?
                    PcInput$StandardCursor.OnListItem :
                    cursor;
            }

            if (inside) {
                BaseInputProcessor input = Game.getInstance().getInputHandler();
                if (input instanceof PcInput) {
                    CursorChangeListener listener = ((PcInput) input).getCursorListener();
                    if (listener != null) listener.onCursorChanged(cursor);
                }
            }
        }
    }

    @Override
    public final void scrolled(int amount) {
        // Items get the wheel first; a ScrollableItem that handles it keeps the list from
        // scrolling.
        for (LayoutItem item : this.layout.items) {
            if (!(item instanceof ScrollableItem)) item.scrolled(amount);
            else if (((ScrollableItem) item).handleScrolled(amount)) return;
        }

        this.focusItem = null;
        this.scrolledRecently = true;
        // The request makes the next update apply the new velocity.
        this.snapRequested = true;

        float step;
        if (this.layout.mode == ScrollList.Mode.Vertical) {
            // Each notch adds a fifth of half an item plus two spacings to half the old velocity:
            // itemHeight 80, spacingY 10, amount 1 and old velocity 6 give 12 + 3 = 15.
            step = (this.layout.itemHeight / 2.0F + this.layout.spacingY * 2.0F) / 5.0F;
            step *= amount;
            this.layout.velocity.y = step + this.layout.velocity.y / 2.0F;
        } else {
            step = (this.layout.itemWidth / 2.0F + this.layout.spacingX * 2.0F) / 5.0F;
            step *= amount;
            this.layout.velocity.x = step + this.layout.velocity.x / 2.0F;
        }

        this.idleTime = 0.0F;
    }

    public final float getWidth() { return this.bounds.width; }

    public final float getHeight() { return this.bounds.height; }

    /**
     * Replaces any earlier overlay; input, drawing and update go to the new one from then on.
     */
    public final ScrollBar createOverlay() {
        this.overlay = new ScrollBar(this);
        return this.overlay;
    }

    public final ScrollBar getOverlay() { return this.overlay; }

    public final void setCursorEnabled(boolean enabled) { this.cursorEnabled = false; }

    public static enum Mode { Vertical, Horizontal }

    public static enum FillStrategy { FromTop, FromBottom, FromLeft, FromRight }
}
