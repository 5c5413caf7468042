/*
 * Closes the purchase dialog without trading. It clears the dialog's selections and confirm state,
 * swaps the yes/no buttons for the exit button, and takes the grid slots out of the screen's slot
 * list. It then installs the dialog's grids as the screen's inventories and gives back the widgets
 * and rows the dialog stored. Finally it nulls those stores, schedules re-highlighting for a later
 * frame and refreshes the screen.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.JumpGame;

import java.util.Iterator;

final class NoClickListener2 implements ClickListener {
	final PurchaseDialog dialog;
	final UpgradeScreen screen;

	NoClickListener2(PurchaseDialog dialog, UpgradeScreen screen) {
		this.dialog = dialog;
		this.screen = screen;
	}

	@Override
	public final void clicked() {
		this.dialog.shopItem = null;
		this.dialog.playerItem = null;
		this.dialog.confirming = false;
		this.dialog.screen.removeActorFromStack(this.dialog.noButton);
		this.dialog.screen.removeActorFromStack(this.dialog.yesButton);
		this.dialog.screen.addActorToStack(this.dialog.screen.exitButton);
		// Slots are removed while the screen still points at the grids being replaced. After the
		// swap below, this loop would walk the other panels instead.
		Iterator iterator = this.dialog.screen.shopInventory.slots.iterator();

		InventorySlot cell;
		while (iterator.hasNext()) {
			cell = (InventorySlot) iterator.next();
			this.dialog.screen.slotItems.removeValue(cell, true);
		}

		iterator = this.dialog.screen.playerInventory.slots.iterator();

		while (iterator.hasNext()) {
			cell = (InventorySlot) iterator.next();
			this.dialog.screen.slotItems.removeValue(cell, true);
		}

		this.dialog.screen.shopInventory = this.dialog.shopGrid;
		this.dialog.shopGrid = null;
		if (this.dialog.screen.shopInventory instanceof InventoryPanel) {
			((InventoryPanel) this.dialog.screen.shopInventory).refreshItems();
		}

		this.dialog.screen.playerInventory = this.dialog.playerGrid;
		// The player grid is rebound to the active ship's inventory so it shows the current
		// contents.
		this.dialog.screen.playerInventory.setEntity(this.dialog.screen.ship.getInventory());
		this.dialog.playerGrid = null;
		iterator = this.dialog.shopWidgets.iterator();

		while (iterator.hasNext()) {
			Widget widget = (Widget) iterator.next();
			this.dialog.screen.addActorToStack(widget);
		}

		iterator = this.dialog.shopRows.iterator();

		while (iterator.hasNext()) {
			UpgradeHudElement row = (UpgradeHudElement) iterator.next();
			this.dialog.screen.slotItems.add(row);
		}

		// From here on, the dialog's addWidget and addRow need a new open() to recreate these
		// arrays.
		this.dialog.shopWidgets = null;
		this.dialog.shopRows = null;
		// Highlighting goes through Gdx.app.postRunnable, so it runs on the render thread on a
		// later frame rather than inside this click.
		Gdx.app.postRunnable(new ResetRunnable(this.dialog));
		this.screen.getStage().releasePress();
		// Editor mode moves the ship arrows back to their row at y 655.
		if (JumpGame.editorMode) {
			this.dialog.screen.prevShipButton.setPosition2(1000.0F + this.dialog.screen.xOffset, this.dialog.screen.yOffset + 655.0F);
			this.dialog.screen.nextShipButton.setPosition2(1200.0F + this.dialog.screen.xOffset, this.dialog.screen.yOffset + 655.0F);
		}

		this.screen.refreshTitle();
		this.screen.resetUpgradeScreen();
	}
}
