package fi.braretec.jump.entities;

/**
 * Events passed to ship scripts.
 */
public enum ShipScript$ScriptEvent {
	/** Called when the ship this script is attached to spawns to the world. */
	Spawn,
	/** Called when the ship is destroyed. */
	Destroyed,
	/** Called when the ship is loaded from save data. */
	Load
}
