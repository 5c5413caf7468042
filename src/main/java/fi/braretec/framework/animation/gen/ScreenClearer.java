/*
 * Clearer that copies a libGDX Color's components when built, then on clear sets them as the
 * OpenGL clear color and clears the color buffer.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

/**
 * effect that clears the whole screen with a given color
 *
 */
public final class ScreenClearer implements Clearer {
    private float alpha;
    private float blue;
    private float green;
    private float red;

    /**
     * Later changes to the passed Color have no effect.
     */
    public ScreenClearer(final Color color) {
        this.red = color.r;
        this.green = color.g;
        this.blue = color.b;
        this.alpha = color.a;
    }

    @Override
    public final void clear() {
        Gdx.gl.glClearColor(red, green, blue, alpha);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }
}
