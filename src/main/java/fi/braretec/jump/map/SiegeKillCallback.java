/*
 * Transition callback attached to a siege mission's popup; any result just prints a line to
 * standard output.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.screen.TransitionCallback;

final class SiegeKillCallback implements TransitionCallback
{
    final SiegeShipMission mission;

    SiegeKillCallback(SiegeShipMission mission) {
        this.mission = mission;
    }

    @Override
    public void onResult(boolean result, int resultValue) {
        System.out.println("kill ship");
    }
}
