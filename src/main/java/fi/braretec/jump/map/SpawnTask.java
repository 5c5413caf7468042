/*
 * Callable that applies one spawn definition to the sector it was created with and returns null.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Spawns;
import fi.braretec.space.map.JumpSector;

import java.util.concurrent.Callable;

final class SpawnTask implements Callable
{
    final StarMap map;
    final Spawns.Spawn spawn;
    final JumpSector sector;

    SpawnTask(StarMap map, Spawns.Spawn spawn, JumpSector sector) {
        this.map = map;
        this.spawn = spawn;
        this.sector = sector;
    }

    @Override
    public Object call() {
        spawn.spawn(this.sector);
        return null;
    }
}
