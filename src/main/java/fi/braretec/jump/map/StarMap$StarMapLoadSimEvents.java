package fi.braretec.jump.map;

/**
 * Events sent to the load-simulation callback; tick sends Done when the pre-play simulation ends.
 */
public enum StarMap$StarMapLoadSimEvents {
    Done,
    CurrentLoaded
}
