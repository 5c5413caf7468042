/*
 * Orders travel plans by route length, shortest first, with equal lengths comparing as 0, so a
 * sort puts the shortest plan at the front.
 */
package fi.braretec.jump.ai;

import java.util.Comparator;

final class AiScoreComparator implements Comparator {
    final JumpAI owner;
    AiScoreComparator(JumpAI owner) {
        this.owner = owner;    
    }
    @Override
    public int compare(Object o1, Object o2) {
        TravelPlan t1 = (TravelPlan) o1;
        TravelPlan t2 = (TravelPlan) o2;
        return t1.getRouteLength() > t2.getRouteLength() ? 1 : t1.getRouteLength() < t2.getRouteLength() ? -1 : 0;
    }

}
