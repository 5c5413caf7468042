/*
 * Tutorial step that shows an element with a pointer hint drawn at the element's position. When
 * the element is itself a Container, the view ticks it, forwards events to its listener and takes
 * finished and aborted from it. Otherwise both come from the element's action-done flag. An
 * optional overlay element is drawn on top, after the pointer.
 */
package fi.braretec.framework.screen;

import java.util.Iterator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.PartGroup;

public final class PointerView extends AbstractScreen {
    private final Element content;
    private final Container attachable;

    public PointerView(Element item, Pointer pointer, ScreenElement overlay) {
        super(pointer);
        this.content = item;
        if (item instanceof Container) {
            this.attachable = (Container) item;
        } else {
            this.attachable = null;
        }

        if (overlay != null) {
            super.elements.add(overlay);
        }

    }

    @Override
    public final boolean isActionDone() {
        return this.content.isActionDone();
    }

    @Override
    public final float getX() {
        return this.content.getX();
    }

    @Override
    public final float getY() {
        return this.content.getY();
    }

    @Override
    public final void draw(SpriteBatch batch) {
        Iterator iterator = super.listeners.iterator();

        while (iterator.hasNext()) {
            Drawable drawable = (Drawable) iterator.next();
            // Resets the batch tint to white before each listener, so a color set by one does not
            // tint the next; null entries are skipped.
            batch.setPackedColor(PartGroup.WHITE_BITS);
            if (drawable != null) {
                drawable.draw(batch);
            }
        }

        this.content.draw(batch);
        // The pointer is placed at the content's position and animated by the elapsed time that
        // tick advances.
        super.transition.draw(batch, this.getX(), this.getY(), super.elapsed);
        iterator = super.elements.iterator();

        while (iterator.hasNext()) {
            ScreenElement element = (ScreenElement) iterator.next();
            element.draw(batch);
        }

    }

    @Override
    public final void tick(float dt) {
        super.tick(dt);
        if (this.attachable != null) {
            this.attachable.tick(dt);
        }

        super.elapsed += dt;
    }

    @Override
    public final boolean isFinished() {
        return this.attachable != null ? this.attachable.isFinished() : this.content.isActionDone();
    }

    @Override
    public final boolean isAborted() {
        return this.attachable != null ? this.attachable.isAborted() : this.content.isActionDone();
    }

    @Override
    public final TutorialEventListener getListener() {
        return this;
    }

    @Override
    public final void onEvent(DiscussionEvent.Event e) {
        super.onEvent(e);
        // Forwarded after the base handling, and only when the wrapped container has a listener.
        if (this.attachable != null && this.attachable.getListener() != null) {
            this.attachable.getListener().onEvent(e);
        }

    }
}
