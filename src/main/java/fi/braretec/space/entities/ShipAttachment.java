package fi.braretec.space.entities;

import fi.braretec.framework.graphics.Renderer;

/**
 * Something a ship carries that draws itself over the world, after the entities.
 */
public interface ShipAttachment {
    /**
     * scale is the drawing scale, as ShipCallbackImpl passes it to its icons.
     */
    void render(Renderer renderer, int scale);
}
