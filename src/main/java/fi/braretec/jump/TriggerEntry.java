package fi.braretec.jump;

import fi.braretec.jump.data.Maps$TriggerType;

/**
 * A trigger of the given type with a countdown timer and an x position.
 */
final class TriggerEntry {
	public TriggerEntry(Maps$TriggerType t, float timer2) {
		type = t;
		timer = timer2;
	}

	final Maps$TriggerType type;
	public float timer;
	public float x;
}
