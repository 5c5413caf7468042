/*
 * Click handler that puts a HudMenu into its shown state. It makes the menu visible, leaves the
 * home button on the actor stack in place of the other buttons, and turns off the HUD screen's
 * panel target. It then rebuilds the layout with a white basic font.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.jump.txts.Texts;

final class PauseOpenListener implements ClickListener {
	final HudMenu menu;

	PauseOpenListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		this.menu.visible = true;
		this.menu.addActorToStack(this.menu.homeButton);
		this.menu.removeActorFromStack(this.menu.yesButton);
		this.menu.removeActorFromStack(this.menu.noButton);
		this.menu.removeActorFromStack(this.menu.restartButton);
		this.menu.removeActorFromStack(this.menu.musicButton);
		this.menu.removeActorFromStack(this.menu.soundButton);
		this.menu.removeActorFromStack(this.menu.questionButton);
		this.menu.removeActorFromStack(this.menu.flagButton);
		// The autofocus and no-flash buttons may be null, hence the checks; the other buttons are
		// removed unconditionally.
		if (this.menu.autofocusButton != null) {
			this.menu.removeActorFromStack(this.menu.autofocusButton);
		}
		if (this.menu.noFlashButton != null) {
			this.menu.removeActorFromStack(this.menu.noFlashButton);
		}
		GameSounds$GameSound.Button.play();
		GameState.instance.getHudScreen()
				.setPanelTarget(false);
		this.menu.font2 = JumpGame.texts
				.getDefaultFont(Texts.Font.Basic);
		this.menu.font2.setColor(Color.WHITE);
		this.menu.rebuildLayout();
		// With showFlag set, PauseToggleListener's next click hides the menu instead of only
		// rebuilding it.
		this.menu.showFlag = true;
	}
}
