/*
 * Contract for a placed item that gives its animation, position and rotation and accepts a
 * HazardEffect listener.
 */
package fi.braretec.space.effects;

import fi.braretec.framework.animation.FrameAnimation;

public interface Placeable {

    FrameAnimation getAnimation();

    void setListener(HazardEffect effect);

    float getX();

    float getY();

    float getRotation();
}
