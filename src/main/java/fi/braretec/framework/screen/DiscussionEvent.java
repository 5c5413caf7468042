/*
 * Plays queued ScreenActions one at a time, while every action that has begun stays in an active
 * list that update ticks and draw draws until the action reports aborted. advance sends End to the
 * action being left and takes the oldest queued action as current. It then tells the already
 * active actions NextElement, adds the new one to the active list and sends it Begin. update calls
 * advance whenever there is no current action or the current one is finished.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public final class DiscussionEvent {
    private ScreenAction current;
    private final Array<ScreenAction> queue = new Array<>(true, 10);
    private final Array<ScreenAction> active = new Array<>(true, 10);

    public final void add(ScreenAction action) {
        queue.add(action);
    }

    public final void update(float delta) {
        if (current == null) advance();
        else if (current.isFinished()) advance();

        Iterator<ScreenAction> iterator = active.iterator();
        while (iterator.hasNext()) {
            ScreenAction action = iterator.next();
            action.tick(delta);
            // Removal goes through the iterator so the active list can shrink inside this loop;
            // finishing does not remove an action, only aborting does.
            if (action.isAborted()) iterator.remove();
        }
    }

    public final ScreenAction getCurrent() { return current; }

    public final void advance() {
        if (current != null && current.getListener() != null) current.getListener().onEvent(Event.End);
        current = null;
        if (queue.size > 0) current = queue.removeIndex(0);
        if (current != null) {
            for (ScreenAction action : active) {
                if (action.getListener() != null) action.getListener().onEvent(Event.NextElement);
            }
            active.add(current);
            if (current.getListener() != null) current.getListener().onEvent(Event.Begin);
        }
    }

    /** Ends the discussion now: the current action gets End, the queued ones never begin. */
    public final void cancel() {
        queue.clear();
        advance();
    }

    /**
     * Each queued action is made current in turn, so it gets Begin and then End; the last call
     * ends the final one and leaves current null.
     */
    public final void clear() {
        while (queue.size > 0) advance();
        advance();
    }

    public final boolean isEmpty() {
        // True can still leave begun, unaborted actions in the active list, where update ticks
        // them and draw draws them.
        return (queue.size == 0 && current == null);
    }

    public final void draw(SpriteBatch batch) {
        for (ScreenAction action : active) action.draw(batch);
    }

    public enum Event { Begin, End, NextElement }
}
