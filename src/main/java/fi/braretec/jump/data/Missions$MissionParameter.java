/*
 * Contract for one mission objective, persisted both as a definition and as progress values. init
 * must run before activateParam, since implementations such as PickupItemParameter register with
 * the map that init stores. sectorEvent carries either a sector id or an item id, depending on its
 * type.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;
import fi.braretec.jump.map.StarMap;

public interface Missions$MissionParameter extends DataSerializer, Missions$SaveValueable {
    
    Missions$ParameterType getType();
    
    boolean hasFailed();

    boolean isOk();

    void setName(String name);

    String getName();

    boolean isDone();

    void init(StarMap map);

    void sectorEvent(Missions$ParameterType type, String id);

    void activateParam();

    void missionFailed();
    
    void missionEnded();

    String toObjectiveString();

    void setLocationHidden(boolean hidden);
    
    boolean isLocationHidden();
    
    void setMissionMarkers();
}
