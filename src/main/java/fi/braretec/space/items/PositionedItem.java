/*
 * Targetable that also exposes a positional offset and a rotation.
 */
package fi.braretec.space.items;

public abstract interface PositionedItem extends Targetable {
    public abstract float getOffsetX();

    public abstract float getOffsetY();

    public abstract float getRotation();
}
