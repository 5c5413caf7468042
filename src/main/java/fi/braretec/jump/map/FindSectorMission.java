/*
 * Builds a mission to find a sector of a given type. The type starts as BlackHole, and
 * FindSectorStep replaces it with the type of the sector it picks. reset adds one FindSector
 * parameter with that type, and difficulty is always 1.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$FindSectorParameter;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.space.map.JumpSector;

public final class FindSectorMission extends AbstractMissionBuilder {
    private JumpSector.Type sectorType;

    public FindSectorMission() {
        super("fnds1", MissionType.FindSector);
        sectorType = JumpSector.Type.BlackHole;
    }

    public void setSectorType(JumpSector.Type sectorType) {
        this.sectorType = sectorType;
    }

    public int getDifficulty() {
        return 1;
    }

    public void reset() {
        Missions$FindSectorParameter p = (Missions$FindSectorParameter) Missions.getMissionParameter(Missions$ParameterType.FindSector);
        p.setType(sectorType);
        addParameter(p);
    }

    public static MissionStep sectorStep = new FindSectorStep();

}
