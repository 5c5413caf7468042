/*
 * Deferred task that detaches one given item from the first inventory slot of its owning drop slot
 * that holds that exact item.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.Targetable;

import java.util.Iterator;

final class ClearSlotTask implements Runnable {
    final ItemDropSlot owner;
    final Targetable item;

    ClearSlotTask(ItemDropSlot slot, Targetable target) {
        owner = slot;
        item = target;
    }

    @Override
    public final void run() {
        // Slots are compared by identity (==), not equals, so only the very same instance matches;
        // if no slot holds it, nothing changes.
        Iterator<InventorySlot> it = owner.slots.iterator();
        while (it.hasNext()) {
            InventorySlot s = it.next();
            if (s.getItem() == item) {
                s.attachItem((Targetable) null);
                // Stops after the first match, so a second slot holding the same instance keeps
                // it.
                return;
            }
        }
    }
}
