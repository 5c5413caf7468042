/*
 * Click handler for a HudMenu's autofocus button. It flips the saved autofocus setting, applies it
 * through setMobileAutoFocus, and swaps the button for a new widget that shows the new state.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;

final class AutoFocusToggleListener implements ClickListener {
	final HudMenu menu;

	AutoFocusToggleListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		// Only 0 turns into 1; 1 or any other value becomes 0.
		int autoFlag = (JumpGame.saveGame.auto == 0 ? 1 : 0);
		JumpGame.saveGame.auto = autoFlag;
		JumpGame.saveGame.setMobileAutoFocus();
		this.menu.removeActorFromStack(this.menu.autofocusButton);
		String buttonName = (autoFlag == 1 ? "autofocusButton" : "autofocusButtonOff");
		// The replacement keeps the old button's position and gets the menu's shared
		// autofocusListener, so later clicks come back here.
		this.menu.autofocusButton = new Widget(this.menu.autofocusButton.getX(), this.menu.autofocusButton.getY(), buttonName);
		this.menu.autofocusButton.setClickListener(this.menu.autofocusListener);
		this.menu.autofocusButton.loadAnimation();
		this.menu.autofocusButton.setLooping(true);
		this.menu.addActorToStack(this.menu.autofocusButton);
		GameSounds$GameSound.Button.play();
	}
}
