/*
 * Immutable pairing of a float weight with a TravelPlan.
 */
package fi.braretec.jump.ai;

public final class WeightedAi {
    final float weight;
    final TravelPlan ai;
    public WeightedAi(float weight,TravelPlan ai) {
        this.weight = weight;
        this.ai = ai;
    }
}
