package fi.braretec.jump.data;

/**
 * Something that owns a trigger: a sector (keyed by TriggerType) or a mission (keyed by
 * MissionTrigger).
 */
public interface Maps$Triggable<T> {

	Maps$Trigger<T> getTrigger();

	/**
	 * Replaces the trigger this owner fires its events through.
	 */
	void setTrigger(Maps$Trigger<T> trigger);
}
