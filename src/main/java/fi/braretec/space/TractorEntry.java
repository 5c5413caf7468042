package fi.braretec.space;

import fi.braretec.space.entities.SpaceShip;

/**
 * Entry used in both ends of the beam.
 */
public final class TractorEntry {
    public SpaceShip ship;

    /**
     * 0 = added, -1 = waiting one update, 1 = moving through the beam
     */
    public int state;


    public boolean outgoing;
    public boolean ending;
    /**
     * Set once a leaving ship has shrunk away.
     */
    public boolean docked;

    /**
     * Spot that the ring and star bursts are placed from.
     */
    float lastX;
    float lastY;
    /**
     * Countdown to the next ring, and bursts counts rings emitted, up to 3.
     */
    float timer;
    int bursts;
}
