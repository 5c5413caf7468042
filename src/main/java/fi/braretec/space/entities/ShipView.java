/*
 * Holds an animation, a display name and a drawing scale for showing a ship. reset sets the scale
 * to 1 and then shrinks it so the larger frame side fits within 130.
 */
package fi.braretec.space.entities;

import fi.braretec.framework.animation.FrameAnimation;

public final class ShipView {
    public float scale;
    public String name;
    public FrameAnimation animation;


    public ShipView() {

    }

    public ShipView(BasicShip ship) {
        this.animation = ship.getAnimation();
        reset();
        this.name = ship.getDisplayName();
    }

    public ShipView(FrameAnimation animation) {
        this.animation = animation;
        reset();
    }

    public final void reset() {
        scale = 1.0f;
        clampScale(130);
    }

    /**
     * The scale is only ever lowered: a 260-wide frame gives 0.5, while frames of at most maxSize
     * keep the current scale. The frame size is read at time 0, so animation must be set first.
     */
    public final void clampScale (float maxSize) {
        float lengthSide = Math.max(animation.getFrameHeight(0.0f), animation.getFrameWidth(0.0f));
        if (lengthSide > maxSize) {
            scale = maxSize / lengthSide;
        }
    }

}
