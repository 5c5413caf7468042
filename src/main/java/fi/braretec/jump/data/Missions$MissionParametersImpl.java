/*
 * Ordered list of objectives held in a libGDX Array. Definitions are saved as one "p" child per
 * parameter, each carrying its "t" type, and loading rebuilds each one through
 * Missions.parseMissionParameter. Progress values go under a child named after each parameter's
 * name and are matched back by that name. copy round-trips only the definitions through a
 * temporary element, so a copy starts without progress.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

public class Missions$MissionParametersImpl implements Missions$MissionParameters {

    /**
     * Order is kept; Missions.isEqual compares two lists position by position.
     */
    private Array<Missions$MissionParameter> params;

    public Missions$MissionParametersImpl() {
	params = new Array<Missions$MissionParameter>();
    }
    
    @Override
    public void save(XmlNode node) {
	Iterator<Missions$MissionParameter> iterator = params.iterator();
	while(iterator.hasNext()) {
	    Missions$MissionParameter param = iterator.next();
	    // Each parameter writes its own type and name into its "p" child.
	    param.save(node.createChild("p"));
	}
    }

    @Override
    public boolean hasFailed() {
        Iterator<Missions$MissionParameter> iterator = params.iterator();
	while(iterator.hasNext()) {
	    Missions$MissionParameter next = iterator.next();
	    if (next.hasFailed()) {
		return true;
	    }
	}
	return false;
    }
    
    @Override
    public void load(XmlNode node) {
	if (node.hasChildren()) {
	    // Only "p" children are read, so other children in the same node, such as the mission's
	    // "tr" trigger child, are skipped.
	    Iterator<XmlNode> iterator = node.getFirstChild().iterator();
	    while (iterator.hasNext()) {
		XmlNode next = iterator.next();
		if (next.getName().equals("p")) {
		    // A type with no case in Missions.getMissionParameter, such as JettisonItem, yields
		    // null here.
		    Missions$MissionParameter parameter = Missions.parseMissionParameter(next);
		    parameter.load(next);
		    params.add(parameter);
		}
	    }
	}
    }

    @Override
    public Array<Missions$MissionParameter> getParams() {
        return params;
    }

    @Override
    public void addParameter(Missions$MissionParameter param) {
	// Null parameters are ignored.
	if (param != null) {
	    params.add(param);
	}
    }

    @Override
    public void saveValues(XmlNode node) {
	Iterator<Missions$MissionParameter> iterator = params.iterator();
	while(iterator.hasNext()) {
	    Missions$MissionParameter param = iterator.next();
	    // Values are found again only by parameter name, so two parameters sharing a name would
	    // both read the first matching child on load.
	    XmlNode create = node.createChild(param.getName());
	    param.saveValues(create);
	}
    }

    @Override
    public void loadValues(XmlNode node) {
	if (node.hasChildren()) {
	    Iterator<Missions$MissionParameter> iterator = params.iterator();
	    while(iterator.hasNext()) {
		Missions$MissionParameter next = iterator.next();
		XmlNode node2 = node.getChildNamed(next.getName());
		// A parameter with no matching child keeps its current values.
		if (node2 != null) {
		    next.loadValues(node2);
		}
	    }
	}
    }

    @Override
    public Missions$MissionParameters copy() {
	XmlNode create = FastXMLReader.createElement("c");
	save(create);
	// load builds new parameter objects, so the copy shares none with this list.
	Missions$MissionParameters parse = new Missions$MissionParametersImpl();
	parse.load(create);
	return parse;
    }

    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("Parameters:");
	Iterator<Missions$MissionParameter> iterator2 = params.iterator();
	while (iterator2.hasNext()) {
	    Missions$MissionParameter next = iterator2.next();
	    builder.append(next.toString());
	    builder.append('\n');
	}
	return builder.toString();
    }

    @Override
    public boolean allOk() {
	Iterator<Missions$MissionParameter> iterator2 = params.iterator();
	while (iterator2.hasNext()) {
	    Missions$MissionParameter next = iterator2.next();
	    if (!next.isOk()) {
		// Returns false at the first invalid parameter; an empty list counts as all ok.
		if (Game.debug) {
		    System.out.println("mission param error:" + next);
		}
		return false;
	    }
	    
	}
	return true;
    }

    @Override
    public boolean allDone() {
	// An empty list counts as all done, and a parameter that failed through missionFailed is also
	// done.
	Iterator<Missions$MissionParameter> iterator2 = params.iterator();
	while (iterator2.hasNext()) {
	    Missions$MissionParameter next = iterator2.next();
	    if (!next.isDone()) {
		return false;
	    }
	    
	}
	return true;
    }

    @Override
    public void sectorEvent(Missions$ParameterType type, String id) {
        // Every parameter receives every event and filters on the type itself.
        Iterator<Missions$MissionParameter> iterator = params.iterator();
        while(iterator.hasNext()) {
            Missions$MissionParameter param = iterator.next();
            param.sectorEvent(type, id);
        }
    }

    

}
