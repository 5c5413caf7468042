/*
 * Click handler that puts a question dialog carrying text entry 789 on top of the menu and plays
 * the button sound. The dialog text is added before the dialog is pushed.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;

final class ExitConfirmListener implements ClickListener {
	final HudMenu menu;

	ExitConfirmListener(HudMenu hudMenu) {
		this.menu = hudMenu;
	}
	
	@Override
	public final void clicked() {
		DialogPopup dialog = new DialogPopup(DialogPopup.DialogPopupType.Question);
		dialog.addText(JumpGame.texts.numberToText(789));
		// The empty title and 879 are passed through to pushScreen unchanged.
		this.menu.pushScreen("", 879, dialog);
		GameSounds$GameSound.Button.play();
	}
}
