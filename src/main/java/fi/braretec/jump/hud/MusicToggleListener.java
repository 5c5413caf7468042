/*
 * Click handler for the music button. It flips the global music setting, rebuilds the button
 * widget to match, and refreshes the tutorial helper.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;

final class MusicToggleListener implements ClickListener {
	final HudMenu menu;

	MusicToggleListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		Settings2.musicEnabled = !Settings2.musicEnabled;
		this.menu.removeActorFromStack(this.menu.musicButton);
		String buttonName = (Settings2.musicEnabled ? "musicButton" : "musicOff");
		// The new widget takes the old one's position and the menu's shared musicListener, so
		// later clicks keep toggling.
		this.menu.musicButton = new Widget(this.menu.musicButton.getX(), this.menu.musicButton.getY(), buttonName);
		this.menu.musicButton.setClickListener(this.menu.musicListener);
		this.menu.musicButton.loadAnimation();
		this.menu.musicButton.setLooping(true);
		this.menu.addActorToStack(this.menu.musicButton);
		// The tutorial helper is refreshed after the setting changes.
		GameState.instance.tutorialHelper.refresh();
		GameSounds$GameSound.Button.play();
	}
}
