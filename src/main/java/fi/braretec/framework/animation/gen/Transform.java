/*
 * Holds five named NumberFields, with position defaulting to 0, scale to 1 and rotation to 0, and
 * exposes each current value as a float. BaseGen reads these values once in its constructor, so
 * changing them afterwards does not move an effect already built.
 */
package fi.braretec.framework.animation.gen;

/**
 * TargetFields that represent the transformation and location of a renderable
 */
public final class Transform {
    protected NumberField posX;
    protected NumberField posY;
    protected NumberField scaleX;
    protected NumberField scaleY;
    protected NumberField rotation;

    public Transform() {
        this.posX = new NumberField("x", 0f);
        this.posY = new NumberField("y", 0f);
        this.scaleX = new NumberField("scaleX", 1f);
        this.scaleY = new NumberField("scaleY", 1f);
        this.rotation = new NumberField("rot", 0f);
    }

    public final float getX() {
        return posX.getValue().floatValue();
    }

    public final float getY() {
        return posY.getValue().floatValue();
    }

    public final float getScaleX() {
        return scaleX.getValue().floatValue();
    }

    public final float getScaleY() {
        return scaleY.getValue().floatValue();
    }

    public final float getRotation() {
        return rotation.getValue().floatValue();
    }
}
