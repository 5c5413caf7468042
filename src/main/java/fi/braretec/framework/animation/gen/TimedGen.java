/*
 * Same stop-after-one-play rule as DelayedGen, on top of TimedAnimatedImage: update advances time
 * and flags finished once it passes the duration read at construction, and both draw paths skip
 * while finished. Its exact class is TimedGen, so AnimationGroup.optimize never folds it into a
 * CellBatch.
 */
package fi.braretec.framework.animation.gen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;

/**
 * Animated image that stops rendering once its animation has played through.
 *
 */
public final class TimedGen extends TimedAnimatedImage implements Resettable {
    private boolean finished;
    private float duration;

    public TimedGen(final FrameAnimation animation, final  Transform transform, final TintSource tint) {
        super(animation, transform, tint);

        this.duration = animation.getDuration();
    }

    @Override
    public final void reset() {
        time = 0;
        finished = false;
    }

    @Override
    public final void update(final float delta) {
        time += delta;

        // A time exactly equal to the duration still draws.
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
