package fi.braretec.space.entities;

/**
 * A ship behaviour that wants to know when the ship's fittings were changed, so it can re-plan.
 */
public interface FittingState {
    /**
     * Takes no arguments, so what changed is not passed to the behaviour.
     */
    void onRefit();
}
