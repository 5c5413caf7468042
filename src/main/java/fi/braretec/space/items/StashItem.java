package fi.braretec.space.items;

import fi.braretec.space.SceneNode;

/**
 * Base for the effects a stash can hold, keeping the stash kind and the side it was created for.
 */
abstract class StashItem implements ItemEffect {

    private final ItemFloatingInSpace.StashType stashType;
    protected final SceneNode zone;

    public StashItem(ItemFloatingInSpace.StashType type, SceneNode side) {
        this.stashType = type;
        this.zone = side;
    }
}
