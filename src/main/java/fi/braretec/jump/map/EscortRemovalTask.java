/*
 * Removes the escort mission's spawn listener from the entity manager; EscortSpawnListener posts
 * this task to run later instead of removing the listener inside its own callback.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.GameState;

final class EscortRemovalTask implements Runnable {
    final EscortSpawnListener mission;

    EscortRemovalTask(EscortSpawnListener mission) {
        this.mission = mission;
    }

    @Override
    public void run() {
        GameState.instance.entityManager.removeListener(mission.owner.spawnListener);
    }
}
