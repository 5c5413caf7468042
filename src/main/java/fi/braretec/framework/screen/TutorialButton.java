/*
 * Tutorial step that takes over a widget's click handling. It saves the widget's current click
 * listener, installs itself, and counts the step done when the widget is clicked after Begin.
 * Clicks are blocked for every event other than Begin. On a click or on End, it hands the saved
 * listener back.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class TutorialButton extends BaseAction implements ClickListener, Container {
    final Widget view;
    private final ClickListener nextListener;
    private boolean started;

    public TutorialButton(Widget view) {
        this.view = view;
        this.nextListener = view.getClickListener();
        view.setClickListener(this);
        super.listener = this;
    }

    @Override
    public final boolean isActionDone() {
        return super.finished;
    }

    @Override
    public final void draw(SpriteBatch batch) {
        this.view.draw(batch);
    }

    @Override
    public final void tick(float dt) {
        this.view.update(dt);
    }

    @Override
    public final void clicked() {
        // Clicks before Begin are ignored. A click after Begin marks the step finished and
        // aborted, restores the saved listener and then passes the click on, so the widget's own
        // action still runs once.
        if (this.started) {
            super.finished = true;
            super.aborted = true;
            this.view.setClickListener(this.nextListener);
            this.view.setRemoveRequested(false);
            if (this.nextListener != null) {
                this.nextListener.clicked();
            }
        }

    }

    @Override
    public final float getX() {
        return this.view.getX();
    }

    @Override
    public final float getY() {
        return this.view.getY();
    }

    @Override
    public final void onEvent(DiscussionEvent.Event e) {
        this.view.setClickBlocked(e != DiscussionEvent.Event.Begin);
        if (e == DiscussionEvent.Event.Begin) {
            this.started = true;
        }

        if (e == DiscussionEvent.Event.End) {
            this.view.setClickListener(this.nextListener);
            this.view.setRemoveRequested(false);
            this.view.setClickBlocked(false);
        }

    }

    @Override
    public final void addChild(Drawable item) {
    }
}
