/*
 * Completes a deferred drop. When the transition with ID 91203 succeeds, it replays touch-up at
 * the stored coordinates on the upgrade screen. A failed result or any other ID does nothing.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.TransitionCallback;
import fi.braretec.space.items.Targetable;

final class UpgradeScreenDropListener implements TransitionCallback {
	final UpgradeScreen screen;
	final Targetable item;
	final float x;
	final float y;

	UpgradeScreenDropListener(final UpgradeScreen screen, final Targetable item, final float x, final float y) {
		this.screen = screen;
		this.item = item;
		this.x = x;
		this.y = y;
	}

	@Override
	public final void onResult(final boolean success, final int transitionID) {
		if (success && transitionID == 91203) {
			// Suppression is lifted only for the duration of onTouchUp and then set back on.
			this.item.setMissionItem(false);
			this.screen.onTouchUp(this.x, this.y, 0, 0);
			this.item.setMissionItem(true);
		}
	}
}
