/*
 * Click handler that undoes what PauseOpenListener does. While showFlag is set it hides the menu,
 * puts back the buttons removed on open, and empties the menu's buttons, labels and helpLines
 * lists.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;

final class PauseToggleListener implements ClickListener {
	final HudMenu menu;

	PauseToggleListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		// If showFlag is not set, the click only rebuilds the layout and sets the flag, with no
		// sound.
		if (!this.menu.showFlag) {
			this.menu.rebuildLayout();
			this.menu.showFlag = true;
		} else {
			this.menu.visible = false;
			GameSounds$GameSound.Button.play();
			this.menu.removeActorFromStack(this.menu.homeButton);
			this.menu.addActorToStack(this.menu.yesButton);
			this.menu.addActorToStack(this.menu.noButton);
			this.menu.addActorToStack(this.menu.musicButton);
			this.menu.addActorToStack(this.menu.soundButton);
			this.menu.addActorToStack(this.menu.questionButton);
			this.menu.addActorToStack(this.menu.flagButton);
			this.menu.addActorToStack(this.menu.restartButton);
			if (this.menu.autofocusButton != null) {
				this.menu.addActorToStack(this.menu.autofocusButton);
			}
			if (this.menu.noFlashButton != null) {
				this.menu.addActorToStack(this.menu.noFlashButton);
			}
			// showFlag stays true here, so the next click takes this branch again.
			this.menu.buttons.clear();
			this.menu.labels.clear();
			this.menu.helpLines.clear();
		}
	}
}
