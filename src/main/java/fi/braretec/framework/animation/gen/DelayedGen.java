/*
 * BasicGen that hides itself once its clock passes the animation's duration, which is read once at
 * construction. Both draw paths skip while finished, and reset rewinds the clock and clears the
 * flag so it can play again.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;

/**
 * effect that stops rendering once its animation has played through
 * 
 */
public final class DelayedGen extends BasicGen implements Resettable {
    private boolean finished;
    private float duration;

    public DelayedGen(final FrameAnimation animation, final Transform transform, final TintSource tint,
            final AnimationSettings gen) {
        
        super(animation, transform, tint, gen);
        duration = animation.getDuration();
    }

    @Override
    public final void reset() {
        time = 0;
        finished = false;
    }

    @Override
    public final void update(final float delta) {
        time += delta;

        // Strict comparison: with duration 1.0 the frame at time 1.0 is still drawn, and it stops
        // from 1.01 on.
        if (time > duration) {
            finished = true;
        }
    }

    @Override
    public final void renderTo(final Renderer renderer) {
        if (!finished) {
            super.renderTo(renderer);
        }
    }

    @Override
    public final void draw(final SpriteBatch batch) {
        if (!finished) {
            super.draw(batch);
        }
    }
}
