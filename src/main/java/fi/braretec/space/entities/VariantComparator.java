/*
 * Orders variants by lexicographic string comparison of their keys, so keys built from the same
 * pieces group together.
 */
package fi.braretec.space.entities;

import java.util.Comparator;

final class VariantComparator implements Comparator {
    final ShipDesign design;

    VariantComparator(ShipDesign design) {
        this.design = design;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ShipVariant v1 = (ShipVariant) o1;
        ShipVariant v2 = (ShipVariant) o2;
        return v1.key.compareTo(v2.key);
    }
}
