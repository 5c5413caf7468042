/*
 * A screen element whose event, update, draw and attach hooks all do nothing, for places that need
 * an element with no behavior.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class NoOpListener implements ScreenElement {
    @Override
    public void onEvent(DiscussionEvent.Event event) {
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void draw(SpriteBatch batch) {
    }

    @Override
    public void setAttachedTo(Container container) {
    }
}
