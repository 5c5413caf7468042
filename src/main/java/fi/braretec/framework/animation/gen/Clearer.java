package fi.braretec.framework.animation.gen;

/**
 * effects that clear something
 *
 */
public interface Clearer {
    /**
     * This is called by a group to clear its target before drawing.
     */
    void clear();
}
