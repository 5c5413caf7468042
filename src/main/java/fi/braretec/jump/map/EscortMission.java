/*
 * Builds an escort mission. EscortStep sets the destination sector id, then either sets an
 * existing ship id or calls spawnEscort to create the ship. reset turns these ids into an
 * EscortShip parameter and a ClearSector parameter for the same sector. When randomized is set,
 * reset instead works from the start and end placements and makes sure a default ship is spawned.
 * spawnEscort also creates an EscortSpawnListener that reacts when the spawned ship appears.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$EscortShip;
import fi.braretec.jump.data.Missions.MissionType;
import fi.braretec.jump.data.Missions$ParameterType;
import fi.braretec.jump.data.Missions.SectorParameter;
import fi.braretec.jump.data.Spawns;
import fi.braretec.space.managers.EntityListener;
import fi.braretec.space.map.JumpSector;

public final class EscortMission extends AbstractMissionBuilder {
    private String sectorId;
    private String shipId;
    /**
     * Listener for the escort created by spawnEscort. EscortRemovalTask removes it from the entity
     * manager once the ship is seen.
     */
    EntityListener spawnListener;
    private MapSectorPlacement startPlacement;
    private MapSectorPlacement endPlacement;
    private boolean randomized;

    public EscortMission() {
        super("esc1", MissionType.EscortTarget);
    }

    public static MissionStep escortStep = new EscortStep();

    public int getDifficulty() {
        return 1;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public void setShipId(String shipId) {
        this.shipId = shipId;
    }

    @Override
    public void reset() {
        // Randomized path: the start placement gives the escort's sector and the ClearSector
        // target, and the end placement goes to assignEscortShip.
        if (randomized) {
            Missions$EscortShip param = (Missions$EscortShip) Missions.getMissionParameter(Missions$ParameterType.EscortShip);
            param.sector.setId(startPlacement.getId());
            RandomMapStuff.assignEscortShip(param, endPlacement);
            addParameter(param);

            RandomMapStuff.ensureShipSpawned(RandomMapStuff.getDefaultShipId(), startPlacement, true, MapMissions.round, random);
            SectorParameter p = (SectorParameter) Missions.getMissionParameter(Missions$ParameterType.ClearSector);
            p.sector.id = Integer.toString(startPlacement.getId());
            addParameter(p);
        } else {
            // Fixed path: sectorId must hold an integer string, because parseInt throws otherwise.
            // Both parameters point at that sector.
            Missions$EscortShip param = (Missions$EscortShip) Missions.getMissionParameter(Missions$ParameterType.EscortShip);
            param.sector.setId(Integer.parseInt(sectorId));
            param.ship.id = shipId;
            addParameter(param);
            SectorParameter p = (SectorParameter) Missions.getMissionParameter(Missions$ParameterType.ClearSector);
            p.sector.id = sectorId;
            addParameter(p);
        }
    }

    /**
     * Spawns the given ship in the sector under a fresh spawn id and keeps that id as shipId. The
     * listener is keyed by the numeric id, so the ship can be recognised when it is added.
     */
    public void spawnEscort(String escort, StarMap map, JumpSector sector) {
        Spawns.ShipSpawn s = new Spawns.ShipSpawn();
        s.ship.id = escort;
        int id = map.nextSpawnId();
        String idStr = Integer.toString(id);
        s.setIdentifier(idStr);

        s.spawn(sector);
        spawnListener = new EscortSpawnListener(this, id, map);
        shipId = idStr;
    }

}
