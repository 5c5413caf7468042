/*
 * Builds missions to destroy ships. KillTargetStep adds one DestroyShip parameter per chosen ship
 * through createKillParameter, and difficulty is the number of parameters. reset adds a parameter
 * only when a placement is set, using RandomMapStuff with the current round.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;

public final class KillTargetMission extends AbstractMissionBuilder {
    private MapSectorPlacement placement;

    public KillTargetMission() {
        super("k1", MissionType.KillTarget);
    }

    public static MissionStep killStep = new KillTargetStep();

    public int getDifficulty() {
        return params.getParams().size;
    }

    /**
     * Builds a DestroyShip parameter for the ship with this id string, which the step takes from
     * the ship's target index.
     */
    public static KillShipParameter createKillParameter(String id) {
        KillShipParameter p;
        p = (KillShipParameter) Missions.getMissionParameter(Missions$ParameterType.DestroyShip);
        p.ship.id = id;
        return p;
    }

    @Override
    public void reset() {
        if (placement != null) {
            KillShipParameter kill = (KillShipParameter) Missions.getMissionParameter(Missions$ParameterType.DestroyShip);
            RandomMapStuff.addKillShipTarget(kill, placement, MapMissions.round);
            addParameter(kill);
        }
    }
}
