/*
 * Contract for a mission's ordered list of objectives: aggregate done, ok and failed checks,
 * adding, copying, passing sector events to each objective, and persisting both definition and
 * progress values.
 */
package fi.braretec.jump.data;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.persistence.DataSerializer;

public interface Missions$MissionParameters extends DataSerializer, Missions$SaveValueable {
    
    boolean hasFailed();

    boolean allDone();
    
    boolean allOk();
    
    Array<Missions$MissionParameter> getParams();
    
    void addParameter(Missions$MissionParameter param);

    Missions$MissionParameters copy();

    void sectorEvent(Missions$ParameterType type, String id);
}
