/*
 * Contract of AnimationGroup: add effects, optimize, then drive them as one.
 */
package fi.braretec.framework.animation.gen;

public interface Group extends Clearer, Transformable, Renderable, Resettable {
    void setClearer(Clearer clearer);

    void add(Renderable effect);

    float getElapsed();

    void optimize();
}
