/*
 * Waits for the ship whose target index equals the stored spawn id. When that ship is added, the
 * listener queues its own removal through EscortRemovalTask, starts the owning escort mission on
 * the map and fires the map's onSpawn ship event. Changes and removals are ignored.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.Gdx;

import fi.braretec.jump.data.Maps$TriggerType;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityListener;

final class EscortSpawnListener implements EntityListener {
    final EscortMission owner;
    final int shipId;
    final StarMap map;

    EscortSpawnListener(EscortMission owner, int shipId, StarMap map) {
        this.owner = owner;
        this.shipId = shipId;
        this.map = map;
    }

    @Override
    public void onAdded(SpaceShip ship) {
        if (ship.getTargetIndex() == shipId) {
            // Removal is posted to run later on the application thread instead of happening inside
            // this callback.
            Gdx.app.postRunnable(new EscortRemovalTask(this));

            MapMissions.startBuilderMission(map, owner);
            map.triggerShipEvent(Maps$TriggerType.onSpawn, ship);
        }
    }

    @Override
    public void onChanged(SpaceShip ship) {
    }

    @Override
    public void onRemoved(SpaceShip ship) {
    }
}
