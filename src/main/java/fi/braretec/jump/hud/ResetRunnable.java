/*
 * Turns highlighting back on for the screen when run; NoClickListener2 posts it for a later frame.
 */
package fi.braretec.jump.hud;

final class ResetRunnable implements Runnable {
	final PurchaseDialog dialog;

	ResetRunnable(PurchaseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		this.dialog.screen.setHighlighted(true);
	}
}
