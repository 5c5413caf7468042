/*
 * Invisible tap target whose action counts as done once a touch is released within 40 units of its
 * position. It ignores presses, drags, scrolls and mouse moves, and nothing in it clears the flag.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.input.InputListener;

public class TouchZone implements InputListener, Element {
    public boolean touched;
    private final Vector2 pos;

    public TouchZone(float x, float y) {
        this.pos = new Vector2(x, y);
    }

    @Override
    public void draw(SpriteBatch batch) {
    }

    @Override
    public float getX() {
        return this.pos.x;
    }

    @Override
    public float getY() {
        return this.pos.y;
    }

    @Override
    public boolean isActionDone() {
        return this.touched;
    }

    @Override
    public void mouseMoved(int screenX, int screenY) {
    }

    @Override
    public void scrolled(int amount) {
    }

    @Override
    public void touchDown(float x, float y, int pointer, int button) {
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
    }

    @Override
    public void touchUp(float x, float y, int pointer, int button) {
        // For a zone at (100, 100), a release at (130, 120) is about 36 units away and counts. A
        // release at (140, 100) is exactly 40 away and does not, because the test is strictly less
        // than.
        if (this.pos.dst(x, y) < 40.0F) {
            this.touched = true;
        }

    }
}
