/*
 * Click handler that opens the main menu by pushing a new MainMenuHud onto the game's screen
 * stack, then plays the button sound.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class HudButtonListener implements ClickListener {
	final DesktopHud hud;

	HudButtonListener(DesktopHud hud) {
		this.hud = hud;
	}

	@Override
	public final void clicked() {
		MainMenuHud screen = new MainMenuHud();
		this.hud.game.pushScreen("", -1, screen);
		GameSounds$GameSound.Button.play();

	}

}
