/*
 * Two drawing paths: through the project Renderer, or into a libGDX SpriteBatch.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.graphics.Renderer;

public interface Renderable extends Finishable {
    void renderTo(Renderer renderer);

    void draw(SpriteBatch batch);
}
