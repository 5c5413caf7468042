/*
 * Receives tutorial discussion events such as Begin and End.
 */
package fi.braretec.framework.screen;

public interface TutorialEventListener {
    void onEvent(DiscussionEvent.Event e);
}
