/*
 * Objective to visit a sector of a given type, a black hole by default, that the player had not
 * already visited when the objective was set up. init blacklists the sectors of that type already
 * visited, and the list is saved and restored with the parameter's values. A VisitSector event for
 * any other sector of that type completes the objective.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$FindSectorParameter extends Missions$AbstractMissionParameter{

    /**
     * Changed by setType and overwritten by loadValues from the "s" attribute.
     */
    private JumpSector.Type findType = JumpSector.Type.BlackHole;

    private StarMap map;

    /**
     * Ids of sectors that do not count toward the objective.
     */
    private Array<String> blacklisted;

    public Missions$FindSectorParameter() {
	super(Missions$ParameterType.FindSector);
	blacklisted = new Array<String>();
    }

    @Override
    public boolean isOk() {
	// Always valid, since it needs no particular sector or item.
	return true;
    }

    @Override
    public void init(StarMap map) {
	this.map = map;
	// The list is built only while empty, so a blacklist restored by loadValues is kept when init
	// runs afterwards.
	if (blacklisted.size == 0) {
	    Array<JumpSector> sectors = this.map.getSectors();
	    Iterator<JumpSector> iterator = sectors.iterator();
	    while(iterator.hasNext()) {
		JumpSector sector = iterator.next();
		if (sector.getType() == findType && sector.getVisited()) {
		    blacklisted.add(sector.getId());
		    if (Game.debug) {
			System.out.println("blacklisting sector:" + sector.getId());
		    }
		}
	    }
	}
    }

    @Override
    public void saveValues(XmlNode node) {
	super.saveValues(node);
	// Saved as the enum name; loadValues uses valueOf, so "s" must be present and name a
	// JumpSector.Type constant or loading throws.
	node.setAttribute("s", findType.toString());

	// A "bl" child is always written, holding one "b" child per blacklisted id.
	XmlNode item = node.createChild("bl");
	Iterator<String> iterator = blacklisted.iterator();
	while(iterator.hasNext()) {
	    String tt = iterator.next();
	    item.createChild("b").setAttribute("b", tt);
	}	
    }

    @Override
    public void loadValues(XmlNode node) {
	super.loadValues(node);
	findType = JumpSector.Type.valueOf(node.getAttribute("s"));
	// Cleared before reading so that loading twice does not duplicate ids.
	blacklisted.clear();
	if (node.hasChildren()) {
	    XmlNode item = node.getChildNamed("bl");
	    if (item != null && item.hasChildren()) {
		Iterator<XmlNode> iterator = item.getFirstChild().iterator();
		while (iterator.hasNext()) {
		    XmlNode node2 = iterator.next();
		    blacklisted.add(node2.getAttribute("b"));
		}
	    }
	}
    }

    @Override
    public void activateParam() {
    }



    @Override
    public void sectorEvent(Missions$ParameterType type, String sector) {
	// Only VisitSector events count; blacklisted ids and sector ids unknown to the map are
	// ignored.
	if (type == Missions$ParameterType.VisitSector) {
	    Iterator<String> iterator = blacklisted.iterator();
	    while(iterator.hasNext()) {
		String id = iterator.next();
		if (id.equals(sector)) {
		    return;
		}
	    }
	    JumpSector sector1 = map.getSector(sector);
	    if (sector1 != null) {
		if (sector1.getType() == findType) {
		    done = true;
		}
	    }
	}
    }

    /**
     * No marker is set, because no single sector is the goal.
     */
    @Override
    public void setMissionMarkers() {

    }

    @Override
    public String toObjectiveString() {
	return type.toString()+ " type:" + findType;
    }

    public void setType(JumpSector.Type findType) {
	this.findType = findType;
    }

    public JumpSector.Type getFindType() {
	return findType;
    }

}
