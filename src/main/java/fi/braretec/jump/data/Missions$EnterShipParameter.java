/*
 * Objective completed by reaching a target ship. Once the mission is accepted and the player is in
 * the sector holding that ship, it calls openShipInventory with the ship, stops listening to the
 * map and marks itself done. Both activateParam and the map events call activate, so acceptance
 * and arrival can happen in either order. missionEnded then calls openShipInventory with false and
 * null.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.GameState;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;

import java.util.Iterator;

public class Missions$EnterShipParameter extends Missions$ShipParameter {

    private boolean missionAccepted;

    private JumpSector inSector;

    private boolean inCorrectSector;

    public Missions$EnterShipParameter() {
	super(Missions$ParameterType.EnterShip);
    }
    
    @Override
    public void activateParam() {
	super.activateParam();
	
	missionAccepted = true;
	
	// Arrival can come before acceptance, so acceptance re-checks the sector already entered.
	if (inSector != null) {
	    activate();
	}
    }
    @Override
    public void missionEnded() {
	super.missionEnded();
	GameState.instance.openShipInventory(false, null);
    }

    private void activate() {
	if (inSector != null) {
	    Iterator<SpaceShip> iterator = inSector.getContent().getShips().iterator();
	    while(iterator.hasNext()) {
		SpaceShip ship = iterator.next();
		if (ship == spawnedShip) {
		    inCorrectSector = true;
		}
	    }
	    if (inCorrectSector && missionAccepted) {
		// Only a ScriptedShip target completes this objective; any other ship type leaves it open.
		if (spawnedShip instanceof ScriptedShip) {
		    GameState.instance.openShipInventory(true, (ScriptedShip)spawnedShip);
		    map.removeListener(this);
		    done = true;
		}
	    }
	}	
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {
	// Reset on every sector event, so a match from an earlier sector does not carry over.
	inCorrectSector = false;
	inSector = location;
	if (spawnedShip == null) {
	    findShip();
	}
	activate();
    }

    @Override
    public void event(Maps$TriggerType type, SpaceShip ship) {
	// A ship event adopts a ship whose target index equals the numeric ship id as the target.
	if (ship.getTargetIndex() == Integer.parseInt(this.ship.id)) {
	    spawnedShip = ship;
	}
	activate();
    }

   

}
