/*
 * Callable that runs the map's sector-cleared check with no transition test, unlike MapCheckTask,
 * and returns null.
 */
package fi.braretec.jump.map;

import java.util.concurrent.Callable;

final class MapResetTask implements Callable
{
    final StarMap map;

    MapResetTask(StarMap map) {
        this.map = map;
    }

    @Override
    public Object call() {
        map.checkSectorCleared();
        return null;
    }
}
