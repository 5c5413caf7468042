/*
 * On confirm, it ends map loading: it clears the loading flag, reports Done to the load callback,
 * resets game speed to 1 and drops pending spawn data.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.GameState;
import fi.braretec.jump.hud.ConfirmCallback2;

final class MapDialogCallback implements ConfirmCallback2
{
    final StarMap map;

    MapDialogCallback(StarMap map) {
        this.map = map;
    }

    @Override
    public void onConfirm() {
        map.loading = false;
        map.loadSimCallback.onLoadSimEvents(StarMap.StarMapLoadSimEvents.Done);
        GameState.gameSpeed = 1;
        map.pendingSpawn = null;
        map.spawnItems.clear();
    }
}
