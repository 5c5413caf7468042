/*
 * Shop slot variant in the upgrade screen where items go through deferred slot tasks. Adding an
 * item posts a task that clears it from its slot again. Removing an item clones it by saving it to
 * an XML node and loading it back. The clone goes into the entity, and a posted task puts the
 * clone into the slot that held the original. The posted tasks run later through
 * Gdx.app.postRunnable, on the rendering thread, not inside this call.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.animation.Bone;
import fi.braretec.jump.ColorPalette;
import fi.braretec.space.items.BaseItem;
import fi.braretec.space.items.Targetable;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Iterator;

final class ItemDropSlot extends ShopSlot {
    final UpgradeScreen dropScreen;

    public ItemDropSlot(UpgradeScreen hud, Bone bone) {
        super(hud, bone);
        dropScreen = hud;
        bgColor = ColorPalette.makeColor(11, 229, 215, 255).toFloatBits();
    }

    @Override
    public final void addItem(final Targetable item) {
        // The item is not stored. A task is queued that takes it back out of whatever slot holds
        // it, and a null item queues nothing.
        if (item != null) {
            Gdx.app.postRunnable(new ClearSlotTask(this, item));
        }
    }

    @Override
    public final void removeItem(Targetable t) {
        // Parent removal runs first, and the clone is made afterwards from the item passed in.
        super.removeItem(t);
        if (t != null) {
            Targetable copy;
            // Clone the item by round-tripping it through XML
            XmlNode node = FastXMLReader.createElement("c");
            // Saving into a fresh element and loading it back through BaseItem.loadItem gives a
            // separate instance with the same saved state.
            t.save(node);
            copy = BaseItem.loadItem(node);
            if (copy != null) {
                entity.addItem(copy);
                Iterator<InventorySlot> it = slots.iterator();
                while (it.hasNext()) {
                    InventorySlot s = it.next();
                    // Matched by identity with the removed item. The first matching slot gets the
                    // clone and the method returns.
                    if (s.getItem() == t) {
                        Gdx.app.postRunnable(new SetSlotItemTask(this, s, copy));
                        return;
                    }
                }
            }
            // Reached when the clone fails to load or no slot holds the original. It prints the
            // item, the clone and the saved node.
            System.out.println("did not find facility:" + t + " " + copy);
            System.out.println(node);
        }
    }
}
