/*
 * Resets the upgrade screen through libGDX's LifecycleListener whenever the application pauses or
 * is disposed. resume does nothing, so nothing is restored when the application returns.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.LifecycleListener;

final class UpgradeScreenLifecycleListener implements LifecycleListener {
	final UpgradeScreen screen;

	UpgradeScreenLifecycleListener(final UpgradeScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void resume() {
	}

	@Override
	public final void pause() {
		this.screen.resetUpgradeScreen();
	}

	@Override
	public final void dispose() {
		this.screen.resetUpgradeScreen();
	}
}
