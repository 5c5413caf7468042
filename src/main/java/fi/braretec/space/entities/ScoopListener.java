package fi.braretec.space.entities;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.items.ItemFloatingInSpace;

/**
 * Told the item type and amount that was scooped. As a ship's attachment it may show what was
 * scooped; a listener that only counts draws nothing.
 */
public interface ScoopListener extends ShipAttachment {
    void scooped(ItemFloatingInSpace.Type type, int amount);

    @Override
    default void render(Renderer renderer, int scale) {
    }
}
