/*
 * An object that draws, has a position and reports whether its action is done.
 */
package fi.braretec.framework.screen;

public interface Element extends ActionCompletion, Drawable, Positioned {
}
