package fi.braretec.jump;

import fi.braretec.jump.data.Maps$TriggerType;

/**
 * A trigger of the given type that fires once elapsed passes its duration.
 */
final class TriggerEntry {
	public TriggerEntry(Maps$TriggerType t, float timer2) {
		type = t;
		duration = timer2;
	}

	final Maps$TriggerType type;
	public float duration;
	public float elapsed;
}
