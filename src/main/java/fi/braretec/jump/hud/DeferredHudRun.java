/*
 * Runnable that calls onBack on the screen held by its KeyConfirmListener.
 */
package fi.braretec.jump.hud;

final class DeferredHudRun implements Runnable {
	final KeyConfirmListener owner;

	DeferredHudRun(KeyConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.screen.onBack();
	}
}
