/*
 * Contract for per-frame events that advance by the elapsed time dt, such as the delayed fighter
 * spawn.
 */
package fi.braretec.space.items;

interface TimedEvent {
    void update(float dt);
}
