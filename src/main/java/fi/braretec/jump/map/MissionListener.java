/*
 * Callback interface for code that reacts when a trigger fires for a mission.
 */
package fi.braretec.jump.map;

import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.MissionTrigger;

public interface MissionListener {

	void missionEvent(MissionTrigger trigger,Missions$Mission mission);
}
