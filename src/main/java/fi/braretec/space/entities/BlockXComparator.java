/*
 * Orders design blocks by ascending x column, treating blocks in the same column as equal, so a
 * sort walks the grid from the west.
 */
package fi.braretec.space.entities;

import java.util.Comparator;

final class BlockXComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        DesignBlock dt = (DesignBlock) o1;
        DesignBlock bt = (DesignBlock) o2;
        if (dt.x > bt.x)
            return 1;
        else if (dt.x < bt.x)
            return -1;
        else
            return 0;
    }
}
