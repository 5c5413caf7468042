/*
 * Routes a click on the purchase dialog's yes button to PurchaseDialog.confirmSelection, which
 * carries out the selected trade.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;

final class YesClickListener2 implements ClickListener {
	final UpgradeScreen screen;
	final PurchaseDialog dialog;

	YesClickListener2(PurchaseDialog dialog, UpgradeScreen screen) {
		this.dialog = dialog;
		this.screen = screen;
	}

	@Override
	public final void clicked() {
		this.dialog.confirmSelection();
	}
}
