/*
 * Tutorial step that shows wrapped text in a framed panel with a clickable overlay widget beneath
 * it, and finishes when that widget is clicked. The constructor lays out the text, panel and
 * widget around a center point, and wraps the widget's click listener in a ClickHandler that sets
 * the finished flag. Begin adds the widget to the tutorial's actor stack and End removes it.
 * Drawing renders children, panel, text and widget in that order.
 */
package fi.braretec.framework.screen;

import java.util.Iterator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.library.TextBounds;

public final class TutorialText implements Container {
    /**
     * Set by ClickHandler; it also answers isActionDone, isFinished and isAborted.
     */
    boolean finished;
    final Tutorial tutorial;
    private final BitmapFont font;
    private final String text;
    private final NinePatchFrame panel;
    private Color textColor;
    private Color backgroundColor;
    private final Widget overlay;
    private final int wrapWidth;
    private final int textX;
    private final int textY;
    private Array<Drawable> children;

    public TutorialText(Tutorial screen, String text, NinePatchFrame panel, BitmapFont font, int padding, int yPadding, int wrapWidth, Widget overlay, int centerX, int centerY) {
        this.tutorial = screen;
        this.text = text;
        this.font = font;
        // Runs before getAnimHeight is read in the layout below.
        overlay.loadAnimation();
        TextBounds bounds = TextBounds.measureWrapped(font, text, wrapWidth);
        // The text is centered on centerX, and its top sits above centerY by half the text height,
        // half the widget height and yPadding. With center (400, 300), text 200 by 60, yPadding 0
        // and widget height 40, textX is 300 and textY is 350.
        this.textX = (int) (centerX - bounds.width / 2.0F);
        this.textY = (int) (centerY + yPadding + bounds.height / 2.0F + overlay.getAnimHeight() / 2.0F);
        this.wrapWidth = wrapWidth;
        this.panel = panel;
        this.panel.setOffset(centerX, centerY);
        // Continuing that example with padding 20, the frame is 220 by 130: the text height plus
        // padding, the widget's height and a gap of 10.
        this.panel.setFrameSize(bounds.width + padding, bounds.height + padding + overlay.getAnimHeight() + 10.0F);
        this.overlay = overlay;
        // The widget is centered horizontally and placed 10 units above the frame's bottom edge;
        // with a frame height of 130, it lands at y 265.
        overlay.setPosition2(centerX, centerY - this.panel.getFrameHeight() / 2.0F + overlay.getAnimHeight() / 2.0F + 10.0F);
        ClickListener del = overlay.getClickListener();
        overlay.setClickListener(new ClickHandler(this, screen, del));
        this.children = new Array();
    }

    public final void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public final void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public final boolean isActionDone() {
        return this.finished;
    }

    @Override
    public final float getX() {
        return this.panel.getOffsetX();
    }

    @Override
    public final float getY() {
        return this.panel.getOffsetY();
    }

    @Override
    public final void draw(SpriteBatch batch) {
        Iterator iterator = this.children.iterator();

        while (iterator.hasNext()) {
            Drawable child = (Drawable) iterator.next();
            child.draw(batch);
        }

        if (this.backgroundColor != null) {
            batch.setColor(this.backgroundColor);
        }

        this.panel.draw(batch);
        if (this.textColor != null) {
            this.font.setColor(this.textColor);
        }

        this.font.draw(batch, this.text, this.textX, this.textY, this.wrapWidth, 8, true);
        this.overlay.draw(batch);
    }

    @Override
    public final void tick(float dt) {
    }

    @Override
    public final boolean isFinished() {
        return this.finished;
    }

    @Override
    public final boolean isAborted() {
        return this.finished;
    }

    @Override
    public final TutorialEventListener getListener() {
        return this;
    }

    @Override
    public final void onEvent(DiscussionEvent.Event whenToShow) {
        if (whenToShow == DiscussionEvent.Event.Begin) {
            this.tutorial.addActorToStack(this.overlay);
        } else if (whenToShow == DiscussionEvent.Event.End) {
            this.tutorial.removeActorFromStack(this.overlay);
        }

    }

    @Override
    public final void addChild(Drawable item) {
        this.children.add(item);
    }
}
