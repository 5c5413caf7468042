/*
 * An element that can be held by the player and also completed as a target.
 */
package fi.braretec.framework.screen;

public interface Trackable extends Finishable, Completable {
}
