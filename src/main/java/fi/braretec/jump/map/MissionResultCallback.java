/*
 * Passes a transition result back to the map as the answer to one mission, but only when the
 * result value equals 2131; any other value is ignored.
 */
package fi.braretec.jump.map;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$Mission;

final class MissionResultCallback implements TransitionCallback
{
    final StarMap map;
    final Missions$Mission mission;

    MissionResultCallback(StarMap map, Missions$Mission mission) {
        this.map = map;
        this.mission = mission;
    }

    @Override
    public void onResult(boolean result, int resultValue) {
        if (resultValue == 2131)
        {
            map.onMissionAnswered(mission, result);
        }
    }
}
