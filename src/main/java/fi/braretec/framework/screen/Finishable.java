/*
 * An updatable element that can report whether the player is holding it.
 */
package fi.braretec.framework.screen;

public interface Finishable extends Element, Updatable {
    boolean isHeld();
}
