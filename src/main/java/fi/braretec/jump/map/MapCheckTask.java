/*
 * Callable that runs the map's sector-cleared check, skipping it while a sector transition is in
 * progress, and returns null.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.GameState;

import java.util.concurrent.Callable;

final class MapCheckTask implements Callable
{
    final StarMap map;

    MapCheckTask(StarMap map) {
        this.map = map;
    }

    @Override
    public Object call() {
        GameState s = GameState.instance;
        if (!s.isSectorTransitioning())
            map.checkSectorCleared();

        return null;
    }
}
