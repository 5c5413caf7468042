/*
 * Click handler that jumps to the selected sector and plays the Button sound, but only while a
 * tutorial transition is running or the screen has settled.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Tutorial;
import fi.braretec.jump.GameSounds$GameSound;

final class ConditionalActionClick implements ClickListener {
	final JumpScreen screen;

	ConditionalActionClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		// Always allowed during a tutorial, otherwise only once the screen has settled
		if (screen.transitioning && screen.childScreen instanceof Tutorial
				|| !(screen.elapsed < 2.f) && !(screen.hud.slideTime < 1.f)) {
			// Runs only when the condition holds; a rejected click does nothing and plays no
			// sound.
			JumpScreen.jumpToSelectedSector(screen);
			GameSounds$GameSound.Button.play();
		}
	}
}
