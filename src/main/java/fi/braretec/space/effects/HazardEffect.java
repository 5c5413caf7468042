/*
 * Contract for a hazard that exposes a payload, renders behind and in front, and advances by
 * delta.
 */
package fi.braretec.space.effects;

import fi.braretec.framework.graphics.Renderer;

public interface HazardEffect {

    Object getPayload();

    void renderBack(Renderer r);

    void renderFront(Renderer r);

    void advance(float delta);
}
