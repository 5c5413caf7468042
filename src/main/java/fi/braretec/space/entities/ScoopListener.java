package fi.braretec.space.entities;

import fi.braretec.space.items.ItemFloatingInSpace;

/**
 * Told the item type and amount that was scooped.
 */
public interface ScoopListener {
    void scooped(ItemFloatingInSpace.Type type, int amount);
}
