/*
 * Transition callback that, on a pressed result with keycode 325, locks star map interaction at
 * once and defers closing the screen.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.screen.TransitionCallback;

final class KeyConfirmListener implements TransitionCallback {
	final JumpScreen screen;

	KeyConfirmListener(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void onResult(boolean pressed, int keycode) {
		if (keycode == 325 && pressed) {
			screen.starMap.lockInteraction(true);
			// postRunnable runs onBack on the render thread at the next frame, not inside this
			// callback.
			Gdx.app.postRunnable(new DeferredHudRun(this));
		}
	}
}
