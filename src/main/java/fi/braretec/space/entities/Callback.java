/*
 * A single no-argument update hook for implementers to run when they are notified.
 */
package fi.braretec.space.entities;

public interface Callback
{
    void update();
}
