/*
 * Confirm handler used when map loading ends on a hint screen. It runs the same finishing steps
 * that MapLoadTask runs directly otherwise: it activates the current sector's content if there is
 * one, reports Done and clears the pending spawn.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.hud.ConfirmCallback2;

final class MapLoadDialogCallback implements ConfirmCallback2
{
    final MapLoadTask parent;

    MapLoadDialogCallback(MapLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm() {
        if (parent.map.currentSector != null)
            parent.map.currentSector.getContent().setActivate(true);

        parent.map.loadSimCallback.onLoadSimEvents(StarMap.StarMapLoadSimEvents.Done);
        parent.map.pendingSpawn = null;
    }
}
