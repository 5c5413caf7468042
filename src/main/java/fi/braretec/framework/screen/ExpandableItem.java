/*
 * Base for a list item that animates between a collapsed size and an expanded size scaled by
 * scaleX and scaleY. A list drives it each frame: setSize stores its position, setPosition stores
 * its base size, setWidth stores an alpha, and setX advances the resize animation and runs
 * layoutContent when needed. toggleExpanded starts a one-second pow2Out transition from the
 * current bounds toward the new target, and setPosition leaves the bounds alone during it.
 * Subclasses draw through drawCollapsed or drawExpanded, chosen by the expanded flag.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

import fi.braretec.framework.Game;
import fi.braretec.framework.collision.Rectangle;

public abstract class ExpandableItem implements LayoutItem {
    /**
     * One queue shared by all items; ScrollList.draw flushes it after every item is drawn, while
     * clipping is still on.
     */
    public static final TextQueue sharedGroup = new TextQueue();
    private boolean resizable;
    protected boolean layoutDirty;
    protected boolean sizeChanged;
    protected float alpha;
    private float animTime;
    private float baseWidth;
    private float baseHeight;
    private float lastX;
    private float lastY;
    protected boolean expanded;
    private float startWidth;
    private float startHeight;
    protected boolean animating;
    protected final Rectangle bounds;
    private float scaleY;
    private float scaleX;
    protected Color tint;
    private boolean visible;
    private Interpolation interpolation;

    public static enum SplitMode { Horizontal, Vertical }

    public ExpandableItem() { this(1.0F, 1.0F, true); }

    /**
     * Builds a non-resizable item with width scale 1 and the given height scale; non-resizable
     * items rerun layoutContent on every setX call.
     */
    public ExpandableItem(float widthScale, float heightScale) { this(1.0F, heightScale, false); }

    private ExpandableItem(float widthScale, float heightScale, boolean resizable) {
        this.scaleY = heightScale;
        this.scaleX = widthScale;
        // Each item gets a random tint with 0.7 alpha.
        this.tint = new Color(Game.random.nextFloat(), Game.random.nextFloat(), Game.random.nextFloat(), 0.7F);
        this.bounds = new Rectangle(0.0F, 0.0F, 0.0F, 0.0F);
        this.interpolation = Interpolation.pow2Out;
        this.resizable = resizable;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (!this.expanded) this.drawCollapsed(batch);
        else this.drawExpanded(batch);

    }

    protected void drawExpanded(SpriteBatch batch) { }

    protected abstract void drawCollapsed(SpriteBatch batch);

    @Override
    public final Rectangle getBounds() { return this.bounds; }

    @Override
    public final float getX2() { return this.bounds.position.x + (this.expanded ? this.scaleX * this.baseWidth : this.baseWidth) / 2.0F; }

    @Override
    public final float getY2() { return this.bounds.position.y + (this.expanded ? this.scaleY * this.baseHeight : this.baseHeight) / 2.0F; }

    @Override
    public final boolean isActive() { return this.animating; }

    @Override
    public void setSize(float x, float y) {
        this.bounds.position.x = x;
        this.bounds.position.y = y;
        // A moved item is marked so the next setX lays out its content again.
        if (this.lastX != x || this.lastY != y) this.layoutDirty = true;
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public final void setWidth(float alpha) { this.alpha = alpha; }

    @Override
    public void setPosition(float baseWidth, float baseHeight) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        // While animating, the bounds follow the interpolation instead
        if (!this.animating) {
            if (this.expanded) {
                this.bounds.width = this.scaleX * baseWidth;
                this.bounds.height = this.scaleY * baseHeight;
            } else {
                this.bounds.width = baseWidth;
                this.bounds.height = baseHeight;
            }
        }
        this.sizeChanged = false;
    }

    @Override
    public final boolean isTouchable() { return this.sizeChanged; }

    protected abstract void layoutContent();

    /**
     * Reports the resizable flag; ScrollList resets such items to full size only when their size
     * differs or isTouchable is true.
     */
    @Override
    public final boolean isHidden() { return this.resizable; }

    @Override
    public float getWidth() { return this.baseWidth; }

    @Override
    public float getHeight() { return this.baseHeight; }

    /**
     * Starts the resize from the bounds as they are now, so a toggle in mid-animation turns back
     * from its current size without a jump.
     */
    public final void toggleExpanded() {
        this.expanded = !this.expanded;
        this.animating = true;
        this.animTime = 0.0F;
        this.startWidth = this.bounds.width;
        this.startHeight = this.bounds.height;
    }

    @Override
    public final boolean isFocused() { return this.expanded; }

    @Override
    public void setX(float deltaTime) {
        if (this.animating) {
            // animTime counts seconds, so the transition lasts one second; the update that passes
            // 1 is clamped to 1 so the bounds land exactly on the target.
            this.animTime += deltaTime;
            float widthTarget = this.baseWidth;
            float heightTarget = this.baseHeight;
            if (this.expanded) {
                widthTarget *= this.scaleX;
                heightTarget *= this.scaleY;
            }
            if (this.animTime > 1.0F) {
                this.animating = false;
                this.animTime = 1.0F;
            }
            // pow2Out eases out: at animTime 0.5, going from width 100 to 200 gives 100 + 0.75 *
            // 100 = 175.
            this.bounds.width = this.interpolation.apply(this.startWidth, widthTarget, this.animTime);
            this.bounds.height = this.interpolation.apply(this.startHeight, heightTarget, this.animTime);
        }
        // layoutContent runs when the position changed since the last call, or on every call for
        // items built non-resizable.
        if (!this.layoutDirty && this.resizable) ;
        else {
            this.layoutContent();
            this.layoutDirty = false;
        }
    }

    @Override
    public final void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public void touchDown(float x, float y, int pointer, int button) { }

    @Override
    public void touchDragged(float x, float y, int pointer) { }

    @Override
    public void touchUp(float x, float y, int pointer, int button) { }

    @Override
    public void mouseMoved(int x, int y) { }

    @Override
    public void scrolled(int amount) { }
}
