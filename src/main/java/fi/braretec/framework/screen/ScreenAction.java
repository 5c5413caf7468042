/*
 * A tutorial step that is ticked and drawn, reports finished or aborted, and supplies its event
 * listener.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenAction {
    void tick(float dt);

    boolean isFinished();

    boolean isAborted();

    TutorialEventListener getListener();

    void draw(SpriteBatch batch);
}
