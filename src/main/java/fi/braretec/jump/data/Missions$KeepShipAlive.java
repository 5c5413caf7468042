/*
 * Objective to keep a target ship alive. It counts as done from construction and fails when the
 * ship's death event arrives. The first time the ship is seen during a sector event, it queues a
 * protect note and adds a defend icon and highlight; missionEnded removes the icon.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

public class Missions$KeepShipAlive extends Missions$ShipParameter {

    /**
     * Set once the note for the ship has been shown; the subclasses EscortShip and SiegeShip use
     * it too.
     */
    protected boolean noteShown;

    public Missions$KeepShipAlive(Missions$ParameterType type) {
	super(type);

	// Surviving is enough, so the parameter starts done; failure is reported through hasFailed,
	// not through done.
	done = true;
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {
	// After the note has been shown, sector events do nothing in this class.
	if (noteShown) return;

	if (spawnedShip == null) {
	    findShip();
	}

	if (spawnedShip != null) {
	    Iterator<SpaceShip> iterator = location.getContent().getShips().iterator();
	    while(iterator.hasNext()) {
		SpaceShip ship = iterator.next();
		if (ship == spawnedShip) {
		    GameState.queueEventNote(GameState$EventNoteType.protect, ship.getPosition());
		    Missions.addIndicators(ship, "defendIcon1", SectorRadar.friendlyColor);
		    noteShown = true;
		    return;
		}
	    }
	}
    }

    @Override
    public void missionEnded() {
	super.missionEnded();
	// Missions.removeIcon returns at once when the ship was never found.
	Missions.removeIcon(spawnedShip, "defendIcon1");
    }

    @Override
    public void setMissionMarkers() {
	if (spawnedShip != null) {
	    if (map.getCurrentSector() == spawnedShip.getJumpSector()) {

	    }else {
		super.setMissionMarkers();
	    }
	}
    }

    @Override
    public void event(Maps$TriggerType type, SpaceShip ship) {
	if (spawnedShip == null) {
	    findShip();
	}
	// A death event sets failed but leaves done as it was.
	if (type == Maps$TriggerType.onDeath && ship == spawnedShip) {
	    failed = true;
	}
    }
}
