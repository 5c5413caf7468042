/*
 * Mission builder for exploring sectors: the finder step collects sector ids through addSector,
 * reset turns each stored id into a visit-sector parameter, and the number of ids is the
 * difficulty.
 */
package fi.braretec.jump.map;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$ParameterType;

public final class ExploreSectorMission extends AbstractMissionBuilder
{
    public static MissionStep finder = new ExploreSectorFinder();
    private Array<String> sectorIds = new Array<String>();

    public ExploreSectorMission() {
        super("vst1", Missions.MissionType.ExploreSector);
    }

    @Override
    public void reset() {
        for (String id : sectorIds)
        {
            Missions.SectorParameter p =
                    (Missions.SectorParameter) Missions.getMissionParameter(Missions$ParameterType.VisitSector);
            // Ids are kept as strings, so each must parse as an integer or parseInt throws
            // NumberFormatException.
            p.sector.setId(Integer.parseInt(id));
            addParameter(p);
        }
    }

    @Override
    public int getDifficulty() {
        return sectorIds.size;
    }

    public void addSector(String id) {
        sectorIds.add(id);
    }
}
