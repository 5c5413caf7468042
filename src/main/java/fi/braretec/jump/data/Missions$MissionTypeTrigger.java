/*
 * Trigger for mission events: each parsed event's "tt" attribute must name a MissionTrigger
 * constant such as onAccept or onFail, or valueOf throws. Copies are created as this same class.
 */
package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

public class Missions$MissionTypeTrigger extends Maps$TriggerImpl<Missions.MissionTrigger> {

	@Override
	protected Maps$TriggedEvent<Missions.MissionTrigger> parseEvent(XmlNode next) {
		return Maps.parseTriggerEvent(next, Missions.MissionTrigger.valueOf(next.getAttribute("tt")));
	}

	@Override
	protected Maps$Trigger<Missions.MissionTrigger> getTriggerClass() {
		return new Missions$MissionTypeTrigger();
	}
}
