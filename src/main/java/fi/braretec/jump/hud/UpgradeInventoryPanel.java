/*
 * Builds the player's inventory panel for the upgrade screen, giving it a green background, an
 * inventory icon and one slot sprite for all slots; editor mode instead uses PC slot art, a
 * flipped background and a text label without the icon. setEntity fills the slots in order from
 * the ship inventory, and any upgrade module it meets is passed to the item dialog and removed
 * from that inventory rather than shown in a slot.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.UpgradeModule;

import java.util.Iterator;

final class UpgradeInventoryPanel extends UpgradeSlotPanel {
   final UpgradeScreen screen5;

   public UpgradeInventoryPanel( UpgradeScreen screen, Bone bone) {
      super(screen, bone, 4, UpgradeScreen.InvType.Player);
      this.screen5 = screen;
      this.bgColor = ColorPalette.makeColor(46, 229, 122, 255).toFloatBits();
      this.iconAnimation = Game.audio.getAnimation("inventoryInIcon", true);
      // The icon is placed relative to the frame size, 185 right of its width and 100 above its
      // height.
      this.iconX = this.frameWidth + 185f;
      this.iconY = this.frameHeight + 100f;
      FrameAnimation slotSprite = Game.audio.getAnimation("inventorySlot1", true);
      if(JumpGame.editorMode) {
         slotSprite = Game.audio.getAnimation("inventorySlot1PC", false);
         this.background.setFlipped(true);
         this.iconAnimation = null;
         this.label = JumpGame.texts.numberToText(1271);
         this.labelColor = ColorPalette.makeColor(5, 41, 51, 255);
         this.labelX = this.frameWidth - 110f;
         this.labelY = screen.titleFontHeight + this.frameHeight + 103f;
      }

      // Every slot gets the chosen sprite, so the editor-mode sprite replaces the default one for
      // all of them.
      Iterator iterator = this.slots.iterator();

      while(iterator.hasNext()) {
         InventorySlot slot = (InventorySlot)iterator.next();
         slot.setAnimation(slotSprite);
      }

   }

   @Override
   public final void setEntity( ShipInventory inventory) {
      this.entity = inventory;
      int index = 0;
      // Example with two slots and items A, module M, B, C: A goes to slot 0, M is shown in the
      // dialog and removed, B goes to slot 1, then the loop stops, so C is not shown and any
      // module after it stays in the inventory.
      Iterator iterator = inventory.getItems().iterator();

      while(iterator.hasNext()) {
         Targetable item = (Targetable)iterator.next();
         // upgrade modules are handed to the dialog and taken out of the inventory
         if(item instanceof UpgradeModule) {
            this.showItemDialog((UpgradeModule)item);
            // Removal goes through the iterator, which alters the inventory's list while it is
            // walked without breaking the loop.
            iterator.remove();
         } else {
            Array slots = this.slots;
            int nextIndex = index + 1;
            ((InventorySlot)slots.get(index)).attachItem(item);
            // The loop ends as soon as the last slot is filled.
            if(nextIndex >= this.slots.size) {
               break;
            }

            index = nextIndex;
         }
      }

   }
}
