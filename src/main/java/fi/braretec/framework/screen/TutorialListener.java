/*
 * Step that reports finished from construction, draws and ticks nothing, and calls the tutorial's
 * showAll on every event it receives.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

final class TutorialListener extends BaseAction implements TutorialEventListener {
    final Tutorial owner;

    public TutorialListener(Tutorial owner) {
        super();
        this.owner = owner;
        this.finished = true;
        super.listener = this;
    }

    @Override
    public final void tick(float dt) {
    }

    @Override
    public final void draw(SpriteBatch batch) {
    }

    @Override
    public final void onEvent(DiscussionEvent.Event e) {
        this.owner.showAll();
    }
}
