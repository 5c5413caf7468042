package fi.braretec.jump.data;

import fi.braretec.utils.XmlNode;

/**
 * Trigger of the map and its sectors, whose events are keyed by TriggerType from the "tt"
 * attribute.
 */
public class Maps$TriggerTypeTrigger extends Maps$TriggerImpl<Maps$TriggerType> {

	@Override
	protected Maps$TriggedEvent<Maps$TriggerType> parseEvent(XmlNode next) {
		// valueOf throws when "tt" is missing or names no TriggerType.
		return Maps.parseTriggerEvent(next, Maps$TriggerType.valueOf(next.getAttribute("tt")));
	}

	@Override
	protected Maps$Trigger<Maps$TriggerType> getTriggerClass() {
		// A new trigger with no events.
		return new Maps$TriggerTypeTrigger();
	}
}
