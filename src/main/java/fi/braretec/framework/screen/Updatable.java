/*
 * Anything advanced each frame by an elapsed time step.
 */
package fi.braretec.framework.screen;

public interface Updatable {
    void update(float dt);
}
