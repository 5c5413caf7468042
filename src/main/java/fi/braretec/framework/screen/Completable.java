/*
 * An element that is updated each frame and reports when it is complete.
 */
package fi.braretec.framework.screen;

public interface Completable extends Element, Updatable {
    boolean isComplete();
}
