/*
 * Base for objectives about one target ship, named by a string id in ship.id. init stores the star
 * map; activateParam looks the ship up on the map and registers as a trigger listener, and
 * missionEnded unregisters. The resolved ship is cached in spawnedShip, which subclasses fill
 * lazily through findShip when events arrive.
 */
package fi.braretec.jump.data;

import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.space.entities.ShipView;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.utils.XmlNode;

public  abstract class Missions$ShipParameter extends Missions$AbstractMissionParameter
implements TriggerListener{

	public Holders.MapShipHolder ship = new Holders.MapShipHolder();
		
	/**
	 * Null until a lookup finds the ship.
	 */
	protected SpaceShip spawnedShip;
	protected StarMap map;
	
	
	public Missions$ShipParameter(Missions$ParameterType type) {
		super(type);
	}
	
	public ShipView getShipAnim() {
		if (spawnedShip == null) findShip();
		// A resolved ship gives a view of its live animation; otherwise the map's stored animation
		// for the id is used, and null is returned without a map.
		return spawnedShip != null ? new ShipView(spawnedShip.getAnimation()) : (map != null ? map.findShipAnim(ship.id) : null);
	}
	
	@Override
	public void event(Maps$TriggerType type, Targetable next) {}	
	
	public String getShipName() {
		// Returns "noname" until the ship has been resolved.
		return spawnedShip != null ? spawnedShip.getDisplayName() : "noname";
	}
	
	public SpaceShip getShip() {
		return spawnedShip;
	}
	
	@Override
	public boolean isOk() {
		return ship.id != null;
	}
	
	@Override
	public void setMissionMarkers() {
		if (!done) {
			if (spawnedShip != null) {
				// While unfinished, the marker follows the ship to whichever sector it is
				// currently in.
				spawnedShip.getJumpSector().setMarker(JumpSector$Marker.Mission);	
			}
		}
	}
	
	
	@Override
	public void init(StarMap map) {
		this.map = map;
	}
	
	@Override
	public void activateParam() {
		findShip();
		if (map != null) {
			map.addListener(this);
		}
	}
	
	@Override
	public void missionEnded() {
		super.missionEnded();
		if (map != null) {
			map.removeListener(this);
		}
	}
	
	protected void findShip() {
		// Needs the map that init stores.
		spawnedShip = map.findShip(ship.id);
	}
	
	@Override
	public void sectorEvent(Missions$ParameterType type, String id) {}

	@Override
	public String toObjectiveString() {
		return type + " Ship:" + ship.id ;
	}
		
	@Override
	public void saveValues(XmlNode node) {
		super.saveValues(node);
		if (ship.id != null) {
			node.setAttribute("si", ship.id);
		}
	}
	
	@Override
	public void loadValues(XmlNode node) {
		super.loadValues(node);
		// "si" is read only when the node has attributes; otherwise ship.id keeps its value.
		if (node.hasAttributes()) {
			ship.id = node.getAttribute("si");
		}
	}


	public JumpSector getShipLocation() {
		return map.findSectorOfShip(ship.id);		
	}

}
