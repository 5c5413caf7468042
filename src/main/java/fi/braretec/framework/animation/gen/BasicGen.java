/*
 * Adds a clock to BaseGen: update advances the inherited time by each delta, and reset sets it
 * back to zero, so the animation replays from its start.
 */
package fi.braretec.framework.animation.gen;

import fi.braretec.framework.animation.FrameAnimation;

/**
 * generic animation effect
 * 
 */
public class BasicGen extends BaseGen implements Resettable {
    public BasicGen(final FrameAnimation animation, final Transform transform, final TintSource tint,
            final AnimationSettings gen) {
        
        super(animation, transform, tint, gen);
    }

    @Override
    public void reset() {
        time = 0;
    }

    @Override
    public void update(final float delta) {
        time += delta;
    }
}
