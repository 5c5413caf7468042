/*
 * Sorts sectors nearest-first from a fixed origin. Each comparison asks the TravelPlanCache for a
 * plan between each sector and the origin over the owner's map sectors, with the same 6.0F
 * argument, and compares route lengths. Two plans are requested per comparison, and ties compare
 * as 0.
 */
package fi.braretec.jump.ai;

import fi.braretec.space.map.JumpSector;

import java.util.Comparator;

final class SectorAscComparator implements Comparator {
    final JumpAI owner;
    final TravelPlanCache finder;
    final JumpSector origin;
    SectorAscComparator(JumpAI owner, TravelPlanCache finder, JumpSector origin) {
        this.owner = owner;
        this.finder = finder;
        this.origin = origin;
    }
    @Override
    public int compare(Object o1, Object o2) {
        JumpSector s1 = (JumpSector) o1;
        JumpSector s2 = (JumpSector) o2;
        TravelPlan t1 = finder.getPlan(s1, origin, owner.map.getSectors(), 6.0F);
        TravelPlan t2 = finder.getPlan(s2, origin, owner.map.getSectors(), 6.0F);
        int l1 = t1.getRouteLength();
        int l2 = t2.getRouteLength();
        return l1 > l2 ? 1 : l1 < l2 ? -1 : 0;
    }
}
