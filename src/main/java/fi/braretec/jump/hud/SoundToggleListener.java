/*
 * Toggles the global sound setting and replaces the menu's sound widget with one named for the new
 * state, at the same position and with the same listener.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;

final class SoundToggleListener implements ClickListener {
	final HudMenu menu;

	SoundToggleListener(HudMenu hud) {
		this.menu = hud;
	}

	@Override
	public final void clicked() {
		Settings2.soundEnabled = !Settings2.soundEnabled;
		// The old widget leaves the stack first; the new one takes its coordinates because the
		// constructor arguments are read before the field is reassigned.
		menu.removeActorFromStack(menu.soundButton);
		String soundName = Settings2.soundEnabled ? "soundButton" : "soundOff";
		menu.soundButton = new Widget(menu.soundButton.getX(), menu.soundButton.getY(), soundName);
		// Reusing the menu's stored listener lets the new widget toggle again on its next click.
		menu.soundButton.setClickListener(((HudMenu) menu).soundListener);
		menu.soundButton.loadAnimation();
		menu.soundButton.setClickBlocked(false);
		menu.addActorToStack(menu.soundButton);
		GameSounds$GameSound.Button.play();
	}
}
