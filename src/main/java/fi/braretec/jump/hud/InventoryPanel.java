/*
 * Keeps the outside inventory panel in step with items floating in space. refreshItems rebuilds a
 * ShipInventory and its slots from the entity manager's floating items. syncFloatingItems writes
 * the panel state back: it respawns missing items at the ship, hides removed ones and stores each
 * item's slot index in its amount. refreshItems later reads that stored index through
 * findFreeSlot, so an item returns to its last slot when that slot is still free. Items are
 * matched to floating entries by reference.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Rewards.ItemReward;
import fi.braretec.jump.data.Rewards.Reward;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.items.ItemFloatingInSpace.Type;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.UpgradeModule;

import java.util.Iterator;

final class InventoryPanel extends UpgradeSlotPanel
{

    public InventoryPanel(UpgradeScreen screen, Bone bone)
    {
        super(screen, bone, 4, UpgradeScreen.InvType.Outside);
        // Kept because syncFloatingItems needs the screen's ship position.
        screen3 = screen;
        
        entity = new ShipInventory();
        iconAnimation = Game.audio.getAnimation("inventoryOutIcon", true);
        iconX = 185F + frameWidth;
        iconY = 100F + frameHeight;
        bgColor = ColorPalette.makeColor(229, 57, 95, 255).toFloatBits();
        FrameAnimation frameanimation = Game.audio.getAnimation("inventorySlot2", true);
        // In editor mode the panel uses the PC slot frame, a flipped background, no icon, and a
        // text label placed from the frame size and the screen's title font height.
        if(JumpGame.editorMode)
        {
            frameanimation = Game.audio.getAnimation("inventorySlot2PC", false);
            background.setFlipped(true);
            iconAnimation = null;
            Texts texts = JumpGame.texts;
            label = Texts.numberToText(1272);
            labelColor = ColorPalette.makeColor(51, 12, 18, 255);
            labelX = frameWidth - 110F;
            labelY = screen.titleFontHeight + frameHeight + 103F;
        }
        for(InventorySlot upgradehudelement : slots)
        {
            upgradehudelement.setAnimation(frameanimation);
            upgradehudelement.item = null;
        }

    }

    public final void refreshItems()
    {
        // The inventory is rebuilt from scratch on each call, so items that are no longer floating
        // drop out of it.
        entity.clearItems();
        for(ItemFloatingInSpace itemfloatinginspace : GameState.instance.entityManager.getItems())
        {
            if(itemfloatinginspace.getType() != Type.Item || itemfloatinginspace.getContent() == null || itemfloatinginspace.isExpired())
                continue;
            // Upgrade modules never enter the inventory: a dialog is shown for the module and its
            // floating entry is hidden.
            if(itemfloatinginspace.getContent() instanceof UpgradeModule)
            {
                showItemDialog((UpgradeModule)itemfloatinginspace.getContent());
                itemfloatinginspace.setOffscreen(true);
                continue;
            }
            entity.addItem(itemfloatinginspace.getContent());
            // The amount holds the slot index recorded by syncFloatingItems; if no slot from that
            // index onward is free, the item stays in the inventory without a slot.
            InventorySlot upgradehudelement = findFreeSlot(itemfloatinginspace.getAmount());
            if(upgradehudelement != null)
                upgradehudelement.attachItem(itemfloatinginspace.getContent());
        }

    }

    /**
     * Scans upward from sloNum for the first empty slot. It returns null for a negative start or
     * when every slot from there to the end is filled; a start of 2 with slot 2 filled and slot 3
     * empty returns slot 3.
     */
    private InventorySlot findFreeSlot(int sloNum)
    {
        for(; sloNum >= 0 && sloNum < slots.size; sloNum++)
        {
            InventorySlot upgradehudelement = slots.get(sloNum);
            if(upgradehudelement.item == null)
                return upgradehudelement;
        }

        return null;
    }

    @Override
    public final void removeItem(Targetable targetable)
    {
        // After the base class removes the item, only the first floating entry holding the same
        // reference is hidden.
        super.removeItem(targetable);
        Array array = GameState.instance.entityManager.getItems();
        for(Iterator iterator = array.iterator(); iterator.hasNext();)
        {
            ItemFloatingInSpace itemfloatinginspace = (ItemFloatingInSpace)iterator.next();
            if(itemfloatinginspace.getContent() != targetable)
                continue;
            itemfloatinginspace.setOffscreen(true);
            break;
        }

    }

    public final void syncFloatingItems()
    {
        Array<ItemFloatingInSpace> array = GameState.instance.entityManager.getItems();
        // Put inventory items that have no floating counterpart back into space at the ship
        for(Targetable targetable : entity.getItems())
        {
            boolean flag = false;
            for(ItemFloatingInSpace itemfloatinginspace1 : array)
            {
                if(targetable != itemfloatinginspace1.getContent())
                    continue;
                flag = true;
                break;
            }
            if(!flag)
            {
                ItemFloatingInSpace itemfloatinginspace = new ItemFloatingInSpace(targetable);
                itemfloatinginspace.setPosition(screen3.ship.getX(), screen3.ship.getY());
                GameState.instance.entityManager.addItem(itemfloatinginspace);
            }
        }
        // Hide floating items that are no longer in the inventory and remember the slot of the rest
        for(ItemFloatingInSpace itemfloatinginspace2 : array)
        {
            if(itemfloatinginspace2.getType() != Type.Item || itemfloatinginspace2.getContent() == null)
                continue;
            boolean flag1 = false;
            for(Targetable targetable2 : entity.getItems())
            {
                if(targetable2 != itemfloatinginspace2.getContent())
                    continue;
                flag1 = true;
                int j = 0;
                for(InventorySlot upgradehudelement1 : slots)
                {
                    if(upgradehudelement1.item == targetable2)
                    {
                        // The slot index goes into the amount so refreshItems can put the item
                        // back in the same slot; an inventory item attached to no slot keeps its
                        // old amount.
                        itemfloatinginspace2.setAmount(j);
                        break;
                    }
                    j++;
                }
                break;
            }
            // Entries whose content left the inventory are hidden, and entries still in it are
            // shown again.
            itemfloatinginspace2.setOffscreen(!flag1);
        }
        array.sort(new FloatingItemComparator(this));
    }

    public final void addRewards(Array<Reward> rewards)
    {
        for(Iterator iterator = rewards.iterator(); iterator.hasNext();)
        {
            Reward reward = (Reward)iterator.next();
            // Only item rewards are stored; other reward kinds are dropped by the clear below.
            if(reward instanceof ItemReward)
            {
                Targetable targetable = ((ItemReward)reward).getFacility();
                entity.addItem(targetable);
                // An item that a delivery mission on the star map asks for is flagged as a mission
                // item.
                if(GameState.instance.starMap.hasDeliverMissionFor(targetable))
                    targetable.setMissionItem(true);
            }
        }

        setEntity(entity);
        // Clearing consumes the rewards, so a second call with the same list adds nothing.
        rewards.clear();
    }

    final UpgradeScreen screen3;
}
