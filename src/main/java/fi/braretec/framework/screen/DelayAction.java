/*
 * Timed step: ticks add up elapsed time until it reaches the duration, and that same test answers
 * action done, finished and aborted. A Begin event and the final tick both set the tutorial's
 * autoFade flag. The constructor flag decides between two cases: fading is held off during the
 * wait and turned on when the delay ends, or fading is simply turned on at Begin.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public final class DelayAction implements Container {
    final Tutorial tutorial;
    private final float duration;
    private boolean done;
    private float elapsed;
    private boolean marksTutorialOnFinish;

    public DelayAction(Tutorial tutorial, float duration, boolean inMs) {
        this.tutorial = tutorial;
        this.duration = duration;
        this.marksTutorialOnFinish = inMs;
    }

    @Override
    public final void draw(SpriteBatch batch) {
    }

    @Override
    public final float getX() {
        return 0.0F;
    }

    @Override
    public final float getY() {
        return 0.0F;
    }

    @Override
    public final boolean isActionDone() {
        return this.done;
    }

    @Override
    public final void tick(float dt) {
        this.elapsed += dt;
        // With duration 2 and ticks of 0.5, elapsed reaches 2.0 on the fourth tick, and done
        // becomes true there because the test is greater-or-equal.
        this.done = this.elapsed >= this.duration;
        if (this.done && this.marksTutorialOnFinish) {
            this.tutorial.autoFade = true;
        }

    }

    @Override
    public final boolean isFinished() {
        return this.done;
    }

    @Override
    public final boolean isAborted() {
        return this.done;
    }

    @Override
    public final TutorialEventListener getListener() {
        return this;
    }

    @Override
    public final void onEvent(DiscussionEvent.Event e) {
        if (e == DiscussionEvent.Event.Begin) {
            if (this.marksTutorialOnFinish) {
                this.tutorial.autoFade = false;
            } else {
                this.tutorial.autoFade = true;
            }
        }

    }

    @Override
    public final void addChild(Drawable item) {
    }
}
