package fi.braretec.jump.data;

/**
 * What a trigger event does; written as "t" of the event node.
 */
public enum Maps$TriggedEventType {
	/**
	 * Saved by name as "t" and read with valueOf, so renaming a constant breaks saved data.
	 */
	Dialog, Reward, Spawn, Mission, Popup
}
