/*
 * Finishes scrapping the item in one slot once transition 1023 completes. On success it credits
 * the active ship's inventory, cleans up hangar or turret state and fires a Scrapped map event for
 * non-mission items. It then removes the item from the ship or the inventory, empties the slot and
 * resets the screen.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.jump.GameState;
import fi.braretec.jump.data.Maps;
import fi.braretec.space.items.Hangar;
import fi.braretec.space.items.Turret;
import fi.braretec.jump.data.Maps$TriggerType;

final class UpgradeScreenScrapListener implements TransitionCallback {
	final UpgradeScreen screen;
	final UpgradeHudElement slot;
	final int slotX;
	final int slotY;

	UpgradeScreenScrapListener(final UpgradeScreen screen, final int slotX, final int slotY,
			final UpgradeHudElement slot) {
		this.screen = screen;
		this.slotX = slotX;
		this.slotY = slotY;
		this.slot = slot;
	}

	@Override
	public final void onResult(final boolean success, final int transitionID) {
		if (transitionID == 1023) {
			// The sell animation is unflipped for any result of this transition, including a
			// failed one.
			this.screen.sellAnimation.setFlipped(false);
			if (success) {
				// The constructor's slotX and slotY are passed straight to addShields and
				// addUpgrades.
				GameState.getActiveShip().getInventory().addShields(this.slotX);
				GameState.getActiveShip().getInventory().addUpgrades(this.slotY);
				if (this.slot.getItem() instanceof Hangar)
					((Hangar) this.slot.getItem()).releaseFighters();
				else if (this.slot.getItem() instanceof Turret)
					((Turret) this.slot.getItem()).clearEffects();
				if (!this.slot.getItem().isMissionItem())
					GameState.instance.starMap.triggerItemEvent(Maps$TriggerType.Scrapped, this.slot.getItem());
				if (this.slot instanceof ShipSlotWidget)
					this.screen.removeItem(this.slot.getItem());
				else if (this.slot instanceof InventorySlot)
					this.screen.updateInventoryItems((InventorySlot) this.slot, null, this.slot.getItem());
				// The slot is emptied only after the event and the removal, because both read
				// slot.getItem(); clearing it earlier would hand them null.
				this.slot.attachItem(null);
				this.screen.resetUpgradeScreen();
			}
		}
	}
}
