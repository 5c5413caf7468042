/*
 * A pointer hint drawn at a position, either by elapsed time or as a pressed or lifted frame that
 * may animate.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface Pointer extends Updatable {
    void draw(SpriteBatch batch, float x, float y, float time);

    void drawDown(SpriteBatch batch, float x, float y, boolean animated);

    void drawUp(SpriteBatch batch, float x, float y, boolean animated);
}
