package fi.braretec.jump.data;

/**
 * The map and sector events that fire trigger events.
 */
public enum Maps$TriggerType {
	/**
	 * Saved by name as "tt" and read with valueOf, so the names, including OnBuildOpen and
	 * Scrapped, must stay as written.
	 */
	onEnter, onExit, onDeath, onSpawn, onClear, onPickup, onJettison, onInvOpen, onInvClose, onMapOpen, onMapClose,
	onFormationOpen, onFormationClose, onReinforceStatsOpen, OnBuildOpen, Scrapped
}
