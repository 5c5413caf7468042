/*
 * Deferred task that puts a given item into a given inventory slot, repositions the slot using its
 * own width and height, and clears the slot's selection.
 */
package fi.braretec.jump.hud;

import fi.braretec.space.items.Targetable;

final class SetSlotItemTask implements Runnable {
    final ItemDropSlot owner;
    final InventorySlot slot;
    final Targetable item;

    SetSlotItemTask(ItemDropSlot dropSlot, InventorySlot targetSlot, Targetable facility) {
        owner = dropSlot;
        slot = targetSlot;
        item = facility;
    }

    @Override
    public final void run() {
        slot.attachItem(item);
        slot.setPosition(slot.width, slot.height);
        slot.deselect();
    }
}
