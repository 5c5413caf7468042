/*
 * Objective to escort a target ship to a destination sector while it survives. On each sector
 * event it makes the ship a follower of the player's active ship and sets its formation position.
 * It also shows an escort note and icon once, and on entering the destination sector it marks
 * itself done and records the escort on the saved game. missionEnded removes the follower and the
 * icon.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.ai.State;
import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.ai.ShipAiState;
import fi.braretec.jump.hud.FormationScreen;
import fi.braretec.jump.map.SectorRadar;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.PursuitAi;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$EscortShip extends Missions$KeepShipAlive {

    public Holders$MapSectorHolder sector = new Holders$MapSectorHolder();

    public Missions$EscortShip() {
	super(Missions$ParameterType.EscortShip);
	// The parent treats a living ship as done from the start; an escort must also reach the
	// destination sector.
	done = false;
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	if (sector.id != null) {
	    node.setAttribute("s", sector.id);
	}
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	sector.id = node.getAttribute("s");
    }

    @Override
    public void setMissionMarkers() {
	// No marker is set while the player shares the ship's sector; otherwise the parent marks the
	// ship's sector. Nothing is marked before the ship has been found.
	if (spawnedShip != null) {
	    if (map.getCurrentSector() == spawnedShip.getJumpSector()) {

	    }else {
		super.setMissionMarkers();
	    }
	}
    }

    /**
     * Points the escort's pending PursuitAi at the party. The formation slot is the escort's
     * 1-based position among the party's BasicShip followers, so with followers [BasicShip A,
     * non-BasicShip B, escort] the slot is 2. If the escort is not in the list, the slot is the
     * count of all BasicShip followers.
     */
    public static void setShipPartyPos(BasicShip party, BasicShip escort) {
	State<SpaceShip> ai = escort.getPendingAi();
	if (ai instanceof PursuitAi) {
	    PursuitAi pursuitAi = ((PursuitAi)ai);
	    // An escort that is already pursuing keeps its current target and position.
	    if (pursuitAi.isPursuing()) {
		return;
	    }
	    Array<SpaceShip> followers = party.getFollowers();
	    int i = 0;
	    if (followers != null) {
		Iterator<SpaceShip> iterator = followers.iterator();
		while (iterator.hasNext()) {
		    SpaceShip ship = iterator.next();
		    if (ship instanceof BasicShip) {
			i++;
			if (ship == escort) {
			    break;
			}
		    }
		}
	    }
	    Vector2 spawnPosition = FormationScreen.spawnPosition(i);
	    if (escort.getAiScript() != null) {
		ShipAiState aiState = escort.getAiScript();
		// A patrolling AI script overrides the formation slot with its patrol point.
		if (aiState.isPatrolling()) {
		    spawnPosition.x = aiState.getPatrolX();
		    spawnPosition.y = aiState.getPatrolY();
		}
	    }
	    pursuitAi.pursue(party, spawnPosition.x, spawnPosition.y, JumpGame.saveGame.getGame().px, JumpGame.saveGame.getGame().py);
	    pursuitAi.setPursuing(SideRegistry.useCustomSides);
	}
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector inSector) {
	if (spawnedShip == null) {
	    findShip();
	}
	if (spawnedShip != null) {
	    // The ship is added as a follower only while the escort is unfinished and the ship has
	    // health left; the position is set only when addFollower2 reports success.
	    if (done == false && spawnedShip.getHealth() > 0) {
		if (GameState.getActiveShip().isFollowing(spawnedShip) == false) {
		    if (GameState.getActiveShip().addFollower2(spawnedShip)) {
			setShipPartyPos(GameState.getActiveShip(), (BasicShip)spawnedShip);
		    }
		}
	    }
	}
	// The note is shown once. The return also skips the destination check below on the event where
	// the ship is first seen.
	if (spawnedShip != null && noteShown == false) {
	    Iterator<SpaceShip> iterator = inSector.getContent().getShips().iterator();
	    while (iterator.hasNext()) {
		SpaceShip ship = iterator.next();
		if (ship == spawnedShip) {
		    GameState.queueEventNote(GameState$EventNoteType.escort, ship.getPosition());
		    Missions.addIndicators(ship, "escortIcon1", SectorRadar.friendlyColor);
		    noteShown = true;
		    return;
		}
	    }
	}
	if (type == Maps$TriggerType.onEnter) {
	    // Requires sector.id to be set; it is compared with the id of the entered sector.
	    if (sector.id.equals(inSector.getId())) {
		done = true;
		JumpGame.saveGame.getGame().escorted();
	    }
	}
    }

    public JumpSector getSector() {
	return map.getSector(sector.id);
    }

    @Override
    public void missionEnded() {
	super.missionEnded();
	if (spawnedShip != null) {
	    GameState.getActiveShip().removeFollower(spawnedShip);
	    Missions.removeIcon(spawnedShip, "escortIcon1");
	}
    }

    @Override
    public String toObjectiveString() {
	return type + " Ship:" + ship.id + " to " + sector.id;
    }
}
