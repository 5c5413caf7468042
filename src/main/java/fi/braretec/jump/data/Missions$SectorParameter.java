package fi.braretec.jump.data;

import java.util.concurrent.Callable;

import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector$Marker;
import fi.braretec.utils.XmlNode;

/**
 * Completes when the sector is visited, or for ClearSector when it is visited and clear.
 */
public class Missions$SectorParameter extends Missions$AbstractMissionParameter {

    public Holders$MapSectorHolder sector = new Holders$MapSectorHolder();
    private JumpSector target;

    public Missions$SectorParameter(Missions$ParameterType type) {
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
	// ok is true only if the sector exists on this map.
	target = map.findSector(sector.id);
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
	if (id != null && id .equals(sector.id)) {
	    if (type == this.type) {
		done = true;
		JumpGame.saveGame.getGame().visit();
	    }else if (this.type == Missions$ParameterType.ClearSector && type == Missions$ParameterType.VisitSector) {
		if (GameState.instance.starMap.isSectorClear()) {
		    // Clearness is checked again later, since the sector can change before the scheduled
		    // call runs.
		    GameState.instance.scheduler.schedule(new Callable<Void>() {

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
