/*
 * Builds an easy combo mission by running the clear-sector, find-sector, explore-sector and
 * find-object steps in that order. Each step gets a new sub-mission and parameter 1, and each
 * sub-mission whose step succeeds is added to the combo. All four steps share one used-sector
 * array, so sectors recorded by an earlier step are available for later steps to skip. The combo
 * succeeds only when at least two sub-missions were added.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.space.map.JumpSector;

final class ComboStep implements MissionStep {
    ComboStep() {
    }

    @Override
    public final StepResult apply(boolean write, StarMap map, JumpSector current, AbstractMissionBuilder mission, Array<JumpSector> ignored3, int ignored4) {
        boolean success = true;
        EasyComboMission combo = (EasyComboMission) mission;
        Array<JumpSector> resultiaari = new Array<JumpSector>();

        StepResult result = ClearSectorMission.sectorPicker.apply(write, map, current, new ClearSectorMission(), resultiaari, 1);
        if (result.success) combo.subMissions.add(result.next);

        result = FindSectorMission.sectorStep.apply(write, map, current, new FindSectorMission(), resultiaari, 1);
        if (result.success) combo.subMissions.add(result.next);

        result = ExploreSectorMission.finder.apply(write, map, current, new ExploreSectorMission(), resultiaari, 1);
        if (result.success) combo.subMissions.add(result.next);

        result = FindObjectMission.itemStep.apply(write, map, current, new FindObjectMission(), resultiaari, 1);
        if (result.success) combo.subMissions.add(result.next);

        StepResult stepResult = new StepResult();
        // For example, two or more successes give success, and a single success gives failure.
        // next is left null.
        stepResult.success = combo.subMissions.size > 1 ? success : false;
        return stepResult;
    }
}
