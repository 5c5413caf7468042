/*
 * Callbacks the inventory fires after an item is added or removed.
 */
package fi.braretec.space.entities;

import fi.braretec.space.items.Targetable;

public interface ItemListener {

    void itemAdded(Targetable item);

    void itemRemoved(Targetable item);


}
