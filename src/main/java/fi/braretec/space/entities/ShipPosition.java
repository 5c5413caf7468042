/*
 * A plain holder for a count and a range from minValue to maxValue with a step.
 */
package fi.braretec.space.entities;

public final class ShipPosition
{
    public int   count;
    public float maxValue;
    public float minValue;
    public float step;
}
