/*
 * A single line of menu text inside an OptionListMenu that reports a press to its parent and draws
 * itself in one of two colors. Its state is set by touch and mouse events, and the slide offset is
 * eased on each layoutContent call before drawCollapsed uses it.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.collision.Intersector;
import fi.braretec.framework.screen.ExpandableItem;
import fi.braretec.jump.ColorPalette;

final class MenuTextItem extends ExpandableItem {
    final OptionListMenu parent;
    String label;
    private String text;
    private float textX;
    private float textY;
    private Color normalColor;
    private Color highlightColor;
    private boolean hovered;
    private boolean pressed;
    private float highlightOffset;

    public MenuTextItem(final OptionListMenu parent, final String text, final String label) {
        super(1.0f, 1.0f);
        this.parent = parent;
        this.text = text;
        this.label = label;
        this.normalColor = Bone.decodeColor(ColorPalette.packedColor);
        // The highlight color is derived from the palette color decoded just above.
        this.highlightColor = Bone.adjustColor(this.normalColor, 0.0f, -2.0f, 0.5f);
    }

    @Override
    public final void touchDown(final float x, final float y, final int pointer, final int button) {
    }

    @Override
    public final void touchDragged(final float x, final float y, final int pointer) {
    }

    @Override
    public final void touchUp(final float x, final float y, final int pointer, final int button) {
        // A press counts only if the finger is lifted inside the bounds; the item is then marked
        // pressed and becomes the parent's selected option.
        if (Intersector.rectContainsPoint(this.bounds, x, y)) {
            this.pressed = true;
            this.parent.setSelectedOption(this);
        }
        else {
            // Lifting outside the bounds clears the pressed state, even if an earlier lift had set
            // it.
            this.pressed = false;
        }
    }

    @Override
    protected final void drawExpanded(final SpriteBatch batch) {
    }

    @Override
    protected final void drawCollapsed(final SpriteBatch batch) {
        // When pressed, the text is drawn in the highlight color at the full 5-unit shift;
        // otherwise it uses the eased offset and the normal color.
        if (this.pressed) {
            this.sharedGroup.drawText(this.text, this.textX + 5.0f, this.textY, this.parent.titleFont, this.highlightColor);
        }
        else {
            this.sharedGroup.drawText(this.text, this.textX + this.highlightOffset, this.textY, this.parent.titleFont, this.normalColor);
        }
    }

    @Override
    protected final void layoutContent() {
        this.textX = this.bounds.position.x + 5.0f;
        // The text y is the vertical middle of the bounds.
        this.textY = this.bounds.position.y + this.bounds.height / 2.0f;
        // The offset moves 0.5 per call, so a hovered item slides from 0 to the 5-unit cap over 10
        // calls and eases back the same way.
        if (this.hovered) {
            this.highlightOffset += 0.5f;
        }
        else {
            this.highlightOffset -= 0.5f;
        }
        if (this.highlightOffset > 5.0f) {
            this.highlightOffset = 5.0f;
        }
        if (this.highlightOffset < 0.0f) {
            this.highlightOffset = 0.0f;
        }
    }

    @Override
    public final void mouseMoved(final int x, final int y) {
        super.mouseMoved(x, y);
        // The hover state is recomputed on every mouse move from whether the pointer lies inside
        // the bounds.
        if (Intersector.rectContainsPoint(this.bounds, x, y)) {
            this.hovered = true;
        }
        else {
            this.hovered = false;
        }
    }
}
