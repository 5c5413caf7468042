/*
 * Asks for confirmation before travel starts along the screen's current route, using a question
 * popup whose result reaches ScrapShipConfirm.
 */
package fi.braretec.jump.hud;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.txts.Texts;

final class ScrapShipClick implements ClickListener {
	final JumpScreen screen;

	ScrapShipClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		// Without a route the click does nothing and plays no sound.
		if (screen.route == null) {
			return;
		}
		DialogPopup dialogPopup = new DialogPopup(DialogPopup.DialogPopupType.Question);
		dialogPopup.addText(Texts.numberToText(791) + " " + screen.route.getEnd().getName() + " ?");
		// Id 9863 must match the id ScrapShipConfirm checks.
		screen.pushScreen("", 9863, dialogPopup);
		screen.setTransitionCallback(new ScrapShipConfirm(this));
		GameSounds$GameSound.Button.play();
	}
}
