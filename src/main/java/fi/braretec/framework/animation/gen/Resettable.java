package fi.braretec.framework.animation.gen;

import fi.braretec.framework.screen.Updatable;

/**
 * updatables that can be reset to their starting state and reused.
 */
public interface Resettable extends Updatable {
    /**
     * After reset, the object must behave as though freshly built.
     */
    void reset();
}
