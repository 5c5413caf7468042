/*
 * A screen action that is also an element and an event listener, and that accepts drawable
 * children.
 */
package fi.braretec.framework.screen;

public interface Container extends Element, TutorialEventListener, ScreenAction {
    void addChild(Drawable child);
}
