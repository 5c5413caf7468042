/*
 * Merges several sub-missions, collected by ComboStep, into a single mission. Difficulty equals
 * the number of sub-missions. reset takes the sub-missions in random order, resets each one, and
 * copies its parameters and its dialog trigger events into this mission, so the order of
 * parameters can differ from one reset to the next.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.data.Maps$TriggedEvent;
import fi.braretec.jump.data.Maps$TriggedEventType;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.data.Missions.MissionTrigger;
import fi.braretec.jump.data.Missions.MissionType;

final class EasyComboMission extends AbstractMissionBuilder {
    /**
     * Filled by ComboStep in the order in which the steps succeeded.
     */
    Array<AbstractMissionBuilder> subMissions;

    public EasyComboMission() {
        super("easc1", MissionType.EasyCombo);
        subMissions = new Array<>();
    }

    public static MissionStep comboStep = new ComboStep();

    @Override
    public int getDifficulty() {
        return subMissions.size;
    }

    @Override
    public void reset() {
        // A copy is drained, so the random removals leave subMissions itself intact.
        Array<AbstractMissionBuilder> copy = new Array<>();
        for (AbstractMissionBuilder submission : subMissions) {
            copy.add(submission);
        }

        while (copy.size > 0) {
            // Takes a random remaining sub-mission; for example, with three left, nextInt(3) picks
            // index 0, 1 or 2.
            AbstractMissionBuilder mission = copy.removeIndex(Game.random.nextInt(copy.size));
            mission.reset();
            for (Missions$MissionParameter parameter : mission.params.getParams()) {
                addParameter(parameter);
            }
            for (MissionTrigger trigger : MissionTrigger.values()) {
                for (Maps$TriggedEvent<MissionTrigger> event : mission.getTrigger().getEvents(trigger)) {
                    // Only dialog events are carried over. Events of any other type stay on the
                    // sub-mission.
                    if (event.getEventType() == Maps$TriggedEventType.Dialog) {
                        Maps$TriggedEvent<MissionTrigger> newEvent = event;
                        getTrigger().addEvent(newEvent);
                    }
                }
            }
        }
    }

}
