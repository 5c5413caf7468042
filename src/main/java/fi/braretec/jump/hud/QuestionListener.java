/*
 * Opens a question popup showing text 648 as a child dialog under id 643, so its yes or no answer
 * reaches HudMenu.onDialogResult.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.JumpGame;

final class QuestionListener implements ClickListener {
	final HudMenu menu;

	QuestionListener(HudMenu hud) {
		this.menu = hud;
	}

	@Override
	public final void clicked() {
		DialogPopup d = new DialogPopup(DialogPopup.DialogPopupType.Question);
		d.addText(JumpGame.texts.numberToText(648));
		this.menu.pushScreen("", 643, d);
		GameSounds$GameSound.Button.play();
	}
}
