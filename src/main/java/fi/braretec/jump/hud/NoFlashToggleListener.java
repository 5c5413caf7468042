/*
 * Click handler that flips the saved no-flash setting, mirrors it into
 * SectorRenderer.tintDisabled, and replaces the button with one that names the new state.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.effects.SectorRenderer;

final class NoFlashToggleListener implements ClickListener {
	final HudMenu menu;

	NoFlashToggleListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		// 0 becomes 1; 1 or any other value becomes 0.
		int flag = (JumpGame.saveGame.noFlash == 0 ? 1 : 0);
		JumpGame.saveGame.noFlash = flag;
		if (flag == 1) {
			SectorRenderer.tintDisabled = true;
		} else {
			SectorRenderer.tintDisabled = false;
		}
		this.menu.removeActorFromStack(this.menu.noFlashButton);
		// The plain name is used when the setting is 0 and the Off name when it is 1, the reverse
		// of the autofocus toggle.
		String buttonName = (flag == 0 ? "noFlashButton" : "noFlashButtonOff");
		// The new widget keeps the old position and reuses the menu's noFlashListener.
		this.menu.noFlashButton = new Widget(this.menu.noFlashButton.getX(), this.menu.noFlashButton.getY(), buttonName);
		this.menu.noFlashButton.setClickListener(this.menu.noFlashListener);
		this.menu.noFlashButton.loadAnimation();
		this.menu.noFlashButton.setLooping(true);
		this.menu.addActorToStack(this.menu.noFlashButton);
		GameSounds$GameSound.Button.play();
	}
}
