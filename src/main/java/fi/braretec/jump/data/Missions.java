/*
 * Static helpers and nested types for missions: a factory that builds objective parameters from a
 * ParameterType or saved XML, parsing of whole missions, adding and removing ship indicator
 * effects, and a structural equality check. It also holds the MissionTrigger and MissionType enums
 * and two objective types: SectorParameter for visiting or clearing a sector and KillShipParameter
 * for destroying a ship.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.hud.ItemHighlight;
import fi.braretec.jump.hud.ShipIconHud;
import fi.braretec.space.effects.HazardEffect;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.utils.XmlNode;
import java.util.concurrent.Callable;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.map.SectorRadar;
import java.util.Iterator;

public class Missions {

	/**
	 * Reads the "t" attribute; valueOf throws when it is missing or names no ParameterType.
	 */
	static Missions$MissionParameter parseMissionParameter(XmlNode node) {
		return getMissionParameter(Missions$ParameterType.valueOf(node.getAttribute("t")));
	}


	/**
	 * VisitSector and ClearSector share SectorParameter, which is given the type. A type without a
	 * case, such as JettisonItem, returns null.
	 */
	public static Missions$MissionParameter getMissionParameter(Missions$ParameterType type) {
		Missions$MissionParameter result = null;
		switch (type) {
		case DeliverItem:
			result = new Missions$DeliverItemParameter();
			break;
		case DestroyShip:
			result = new Missions.KillShipParameter();
			break;
		case PickupItem:
			result = new Missions$PickupItemParameter(type);
			break;
		case VisitSector:
		case ClearSector:
			result = new Missions.SectorParameter(type);
			break;
		case KeepShipAlive:
			result = new Missions$KeepShipAlive(type);
			break;
		case EnterShip:
			result = new Missions$EnterShipParameter();
			break;
		case EscortShip:
			result = new Missions$EscortShip();
			break;
		case FindSector:
			result = new Missions$FindSectorParameter();
			break;
		case SiegeShip:
			result = new Missions$SiegeShip();
			break;
		default:
			break;
		}
		return result;
	}

	public static Missions$Mission parseMission(XmlNode node) {
		Missions$Mission result = null;
		// Returns null for a null node or a missing "t". An unknown type name falls back to
		// ExploreSector instead of failing, and the result is always a Missions$AbstractMission.
		if (node != null) {
			String x = node.getAttribute("t");
			if (x != null) {
				Missions.MissionType type = Missions.MissionType.ExploreSector;
				try {
					type = Missions.MissionType.valueOf(x);
				}catch (Exception e) {}
				result = new Missions$AbstractMission(type);
				result.load(node);
			}
		}
		return result;
	}


	/**
	 * adds iconIndicator and highlight to ship if it doesn't have it already
	 * 
	 * @param ship
	 * @param iconName
	 */
	public static void addIndicators(SpaceShip ship, String iconName, Color color) {
		if (ship == null) return;
		boolean icon = false;
		boolean highlight = false;
		// Both the single effect and the effect list are searched; an existing icon effect gets
		// the new icon name added instead of a second icon effect being created.
		if (ship.getEffect() != null) {
			if (ship.getEffect().getPayload() == "icoNID") {
				ShipIconHud effect = ((ShipIconHud)ship.getEffect());
				effect.addIcon(iconName);
				icon = true;
			}else if (ship.getEffect().getPayload() == "HID") {
				highlight = true;
			}
		}
		if (ship.getEffects() != null) {
			for (HazardEffect effect : ship.getEffects()) {
				if (effect.getPayload() == "icoNID") {
					ShipIconHud effect1 = ((ShipIconHud)effect);
					effect1.addIcon(iconName);
					icon = true;
				}else if (effect.getPayload() == "HID") {
					highlight = true;
				}	
			}
		}
		if (!icon) {
			ship.addEffect(new ShipIconHud(ship, iconName));
		}
		if (!highlight) {
			ship.addEffect(new ItemHighlight(ship, color));
		}
	}

	/**
	 * Removes the icon name from every icon effect on the ship and passes any icon effect left
	 * empty to ship.setListener; highlight effects are left in place.
	 */
	public static void removeIcon(SpaceShip ship, String iconName) {
		if (ship == null) return;
		if (ship.getEffect() != null) {
			if (ship.getEffect().getPayload() == "icoNID") {
				ShipIconHud effect = ((ShipIconHud)ship.getEffect());
				effect.removeIcon(iconName);
				if (effect.isEmpty()) {
					ship.setListener(effect);
				}
			}
		}
		if (ship.getEffects() != null) {
			Array<HazardEffect> effects = ship.getEffects();
			for (int i = 0; i < effects.size; i++) {
				HazardEffect effectt = effects.get(i);
				if (effectt.getPayload() == "icoNID") {
					ShipIconHud effect = ((ShipIconHud)effectt);
					effect.removeIcon(iconName);
					if (effect.isEmpty()) {
						ship.setListener(effect);
					}
				}
			}
		}
	}


	/**
	 * Missions match when type, declinable flag and parameter types match position by position;
	 * ids, names and progress values are not compared, and a null mission never matches.
	 */
	public static boolean isEqual(Missions$Mission a, Missions$Mission b) {
		if (a == null || b == null || a.getType() != b.getType() || a.getDeclinable() != b.getDeclinable()) 
			return false;
		return isEqual(a.getParams(), b.getParams());
	}

	private static boolean isEqual(Missions$MissionParameters a, Missions$MissionParameters b) {
		boolean result = false;
		if (a != null && b != null) {
			// For example, [VisitSector, DestroyShip] matches [VisitSector, DestroyShip] but not
			// the reverse order, and lists of different length never match.
			if (a.getParams().size == b.getParams().size) {
				for (int i = 0; i < a.getParams().size; i++) {
					Missions$MissionParameter a1 = a.getParams().get(i);
					Missions$MissionParameter b1 = b.getParams().get(i);
					if (a1.getType() != b1.getType()) {
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}

public enum MissionTrigger {
	onAccept,
	onDecline, 
	onFinish, 
	onFail,
	onPresent;
}

public enum MissionType {

	DefendTarget,
	KillTarget, 
	StationMode, 
	ExploreSector, 
	ClearSector,
	FindObject,
	EscortTarget,
	DeliverObject, 
	FindSector, SiegeShip, EasyCombo;
}

/**
 * Objective tied to one sector id. A sector event of the same type with that id completes it. A
 * ClearSector objective also reacts to a VisitSector event for its sector by checking, through the
 * scheduler, whether the sector is clear.
 */
public static class SectorParameter extends Missions$AbstractMissionParameter {

    public Holders$MapSectorHolder sector = new Holders$MapSectorHolder();
    /**
     * Resolved by init; stays null when the map has no sector with that id.
     */
    private JumpSector target;

    public SectorParameter(Missions$ParameterType type) {
	super(type);
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	node.setAttribute("s", sector.id);
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	sector.id = node.getAttribute("s");
    }

    @Override
    public String toString() {
	return "type:" + type + " name:" + name + " value:" + sector.id + " ok:" + ok + " done:" + done;
    }

    @Override
    public void init(StarMap map) {
	// ok becomes true only when the sector exists. AbstractMissionParameter.loadValues resets ok,
	// so after a load ok reflects the saved done flag until init runs again.
	target = map.getSector(sector.id);
	if (target != null) {
	    ok = true;
	}
    }

    @Override
    public boolean isOk() {
	return ok;
    }

    @Override
    public void sectorEvent(Missions$ParameterType type, String id) {
	// Either objective type records a visit on the saved game when its own event type arrives for
	// its sector.
	if (id != null && id .equals(sector.id)) {
	    if (type == this.type) {
		done = true;
		JumpGame.saveGame.getGame().visit();
	    }else if (this.type == Missions$ParameterType.ClearSector && type == Missions$ParameterType.VisitSector) {
		// The sector is checked for clearness now and again inside the scheduled call; done is set
		// only if it is still clear then.
		if (GameState.instance.starMap.isSectorClear()) {
		    GameState.instance.scheduler.submit(new Callable<Void>() {

			@Override
			public Void call() {
			    if (GameState.instance.starMap.isSectorClear()) {
				done = true;
			    }
			    return null;
			}
		    });
		}
	    }
	}
    }

    @Override
    public void activateParam() {

    }

    @Override
    public void setMissionMarkers() {
	// No marker is set when the sector was not resolved or the objective is done.
	if (target != null) {
	    if (!done) {
		target.setMarker(JumpSector$Marker.Mission);
	    }
	}
    }

    @Override
    public String toObjectiveString() {
	return type.toString() + " " + sector.id;
    }

    public JumpSector getSector() {
	return target;
    }
}

/**
 * Objective to destroy a target ship: the first time the ship is seen in a sector event it queues
 * a kill note and adds an enemy-coloured icon and highlight, and its death event completes the
 * objective.
 */
public static class KillShipParameter extends Missions$ShipParameter {

    public KillShipParameter() {
	super(Missions$ParameterType.DestroyShip);
    }

    /**
     * Set once the kill note has been shown; later sector events return at once.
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
	// On the target's death the objective is done, its icon is removed, it stops listening to the
	// map and the kill is recorded on the saved game.
	if (ship == spawnedShip && type == Maps$TriggerType.onDeath) {
	    done = true;
	    Missions.removeIcon(spawnedShip, "destroyIcon1");
	    map.removeListener(this);
	    JumpGame.saveGame.getGame().killed();
	}
    }
}
}
