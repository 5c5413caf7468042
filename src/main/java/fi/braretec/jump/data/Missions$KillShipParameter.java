package fi.braretec.jump.data;

import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

/**
 * Completes when the target ship dies.
 */
public class Missions$KillShipParameter extends Missions$ShipParameter {

    public Missions$KillShipParameter() {
	super(Missions$ParameterType.DestroyShip);
    }

    /**
     * Keeps the note from repeating on later sector events.
     */
    private boolean noteShown;

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {

	if (noteShown) return;

	if (spawnedShip == null) {
	    findShip();
	}

	if (spawnedShip != null) {
	    Iterator<SpaceShip> iterator = location.getContent().getShips().iterator();
	    while(iterator.hasNext()) {
		SpaceShip ship = iterator.next();
		if (ship == spawnedShip) {
		    GameState.queueEventNote(GameState$EventNoteType.kill, ship.getPosition());
		    Missions.addIndicators(ship, "destroyIcon1", SectorRadar.enemyColor);
		    noteShown = true;
		    return;
		}
	    }
	}
    }

    @Override
    public void event(Maps$TriggerType type, SpaceShip ship) {
	if (spawnedShip == null) {
	    findShip();
	}
	if (ship == spawnedShip && type == Maps$TriggerType.onDeath) {
	    done = true;
	    Missions.removeIcon(spawnedShip, "destroyIcon1");
	    // Stops listening so later deaths aren't counted again.
	    map.removeListener(this);
	    JumpGame.saveGame.getGame().killed();
	}
    }
}
