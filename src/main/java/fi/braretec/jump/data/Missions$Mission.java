/*
 * Contract for a mission: its type, ids, declinable flag, cost, turn limit and countdown,
 * objective parameters, text and a copy operation. Trigger support comes from Maps$Triggable,
 * definition persistence from DataSerializer and progress persistence from Missions$SaveValueable.
 */
package fi.braretec.jump.data;

import fi.braretec.framework.persistence.DataSerializer;

public interface Missions$Mission extends Maps$Triggable<Missions.MissionTrigger>, Missions$SaveValueable, DataSerializer{

    Missions.MissionType getType();

    void setId(String id);
    
    void setDeclinable(boolean declinable);
    
    boolean getDeclinable();

    void setMissionId(int missionId);

    int getMissionId();

    String getName();

    void setCost(int cost);

    int getCost();

    void setTurnLimit(int turnLimit);

    boolean hasTurnLimit();

    int getTurnsLeft();

    void decrementTurnsLeft();

    String getId();

    Missions$MissionParameters getParams();

    Missions$Mission copy();


    Holders$TextHolder getText();

}
