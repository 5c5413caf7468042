/*
 * Objective to pick up a specific item, identified by a string item id. When the player enters a
 * sector it searches the floating items for that id, flags a match as a mission item, queues a
 * note and highlights it; if none is found it searches the active ship and then the whole map.
 * Pickup and jettison events set and clear done. A scrap event for the item, or for a stack
 * holding its id, fails the objective. An armed trap spawns enemies on the first pickup.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.GameState$EventNoteType;
import fi.braretec.jump.hud.ItemHighlight;
import fi.braretec.jump.map.StarMap;
import fi.braretec.jump.map.TriggerListener;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.items.ItemStack;
import fi.braretec.space.items.ItemStacks;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$PickupItemParameter extends Missions$AbstractMissionParameter
    implements TriggerListener {

    public Holders$MapItemHolder item = new Holders$MapItemHolder();

    /**
     * Set by init; activateParam, the searches and the markers all need it.
     */
    protected StarMap map;

    protected boolean noteShown;

    /**
     * The located item object, returned first by getItem and unflagged as a mission item when the
     * mission ends.
     */
    private Targetable facility;

    /**
     * A one-shot trap: cleared when it fires and saved as "tra" only while armed.
     */
    private boolean trap;

    public Missions$PickupItemParameter(Missions$ParameterType type) {
	super(type);
    }

    @Override
    public boolean isOk() {
	boolean valid = false;
	if (item.id != null) {
	    valid = true;
	}
	return valid;
    }

    @Override
    public void init(StarMap map) {
	this.map = map;

    }

    @Override
    public void activateParam() {
	// init must have run first, or map is null.
	map.addListener(this);
    }

    @Override
    public void sectorEvent(Missions$ParameterType type, String sector) {
	// Here the id argument is an item id. Jettisoning the item clears done, so it has to be picked
	// up again.
	if (type == Missions$ParameterType.JettisonItem) {
	    if (item.id .equals(sector)) {
		this.done = false;
	    }
	}else if (type == Missions$ParameterType.PickupItem) {
	    if (item.id .equals(sector)) {
		done = true;
		// The first pickup of a trapped item spawns enemies of the map's enemy side in the current
		// sector and shows the "trap" note; clearing the flag first keeps later pickups from
		// repeating it.
		if (trap) {
		    trap = false;
		    Missions$SiegeShip.spawnEnemies(map.getCurrentSector(), map, map.getEnemySide());
		    GameState.showNote("trap", null);
		}

	    }
	}
    }

    @Override
    public void event(Maps$TriggerType type, Targetable next) {
	if (type == Maps$TriggerType.Scrapped) {
	    // The item's own identifier, or any id inside a scrapped stack, fails the objective.
	    if (item.id . equals(next.getItemIdentifier())) {
		failed = true;
	    }
	    ItemStack asStack = ItemStacks.asStack(next);
	    if (asStack != null) {
		Array<String> ids = asStack.getIds();
		if (ids != null) {
		    for (int i = 0; i < ids.size; i++) {
			String id = ids.get(i);
			if (item.id . equals(id)) {
			    failed = true;
			}
		    }
		}
	    }
	}
    }

    @Override
    public String toObjectiveString() {
	return type + " " + item.id;
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	if (item.id != null) {
	    node.setAttribute("ii", item.id);
	}
	if (trap) {
	    node.setAttribute("tra", "1");
	}
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	if (node.hasAttributes()) {
	    item.id = node.getAttribute("ii");
	}
	// The trap can only be armed from saved values; a missing "tra" leaves the current setting.
	if (node.getInt("tra", 0) == 1) {
	    trap = true;
	}
    }

    @Override
    public void event(Maps$TriggerType type, JumpSector location) {
	if (item.id != null) {
	    if (type == Maps$TriggerType.onEnter) {
		Iterator<ItemFloatingInSpace> iterator = location.getContent().getItems().iterator();
		while (iterator.hasNext()) {
		    ItemFloatingInSpace floating = iterator.next();
		    // Only floating objects of type Item that have content are checked; when several
		    // match, the last one becomes facility.
		    if (floating.getType() == ItemFloatingInSpace.Type.Item) {
			if (floating.getContent() != null) {
			    if (item.id .equals(floating.getContent().getItemIdentifier())) {
				facility = floating.getContent();
				floating.getContent().setMissionItem(true);
				GameState.queueEventNote(GameState$EventNoteType.item, floating.getPosition());
				floating.setCallback(new ItemHighlight(floating, Color.WHITE));
			    }
			}
		    }
		}

		// The fallback search runs only when nothing matched in the sector: the active ship first,
		// then the whole map.
		if (facility == null) {
		    BasicShip ship = GameState.getActiveShip();
		    if (ship != null && facility == null) {
			facility = ship.findItemById(item.id);
		    }
		    if (facility == null) {
			facility = map.findItem(item.id);
		    }
		    if (facility != null) {
			facility.setMissionItem(true);
		    }
		}
	    }
	}
    }

    @Override
    public void missionEnded() {
	super.missionEnded();
	map.removeListener(this);
	if (facility != null) {
	    facility.setMissionItem(false);
	}
    }


    @Override
    public void event(Maps$TriggerType type, SpaceShip ship) {
    }

    public Targetable getItem() {
	// Prefers the cached object; without one it searches the map, and returns null when there is
	// no map yet.
	if (facility != null) {
	    return facility;
	}else if (map != null) {
	    return map.findItem(item.id);
	}
	return null;
    }

    public JumpSector getItemLocation() {
	return map.findSectorOfItem(item.id);		
    }

    @Override
    public void setMissionMarkers() {
	// The item's sector is marked until pickup; nothing is marked when the map cannot locate the
	// item.
	if (!done) {
	    JumpSector itemLocation = getItemLocation();
	    if (itemLocation != null) {
		itemLocation.setMarker(JumpSector$Marker.Mission);
	    }
	}
    }

    public void setTrap(boolean trap) {
	this.trap = trap;
    }
}
