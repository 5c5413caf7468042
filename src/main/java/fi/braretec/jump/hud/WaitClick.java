/*
 * Handles the wait command once the screen has settled. It either spends a turn waiting in the
 * player's current sector or explains in a popup why waiting is refused.
 */
package fi.braretec.jump.hud;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.ClickListener;
import fi.braretec.jump.GameSounds$GameSound;
import fi.braretec.jump.GameState;
import fi.braretec.jump.txts.Texts;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Shield;
import fi.braretec.space.map.JumpSector;
import fi.braretec.space.map.JumpSector;

final class WaitClick implements ClickListener {
	final JumpScreen screen;

	WaitClick(JumpScreen jumpScreen) {
		this.screen = jumpScreen;
	}

	@Override
	public final void clicked() {
		// Clicks in the first 2 seconds of screen time, or before the HUD slide finishes, are
		// dropped silently without the sound.
		if (screen.elapsed < 2.f) {
			return;
		}
		if (screen.hud.slideTime < 1.f) {
			return;
		}
		JumpSector sector = GameState.getPlayerShip().getJumpSector();
		// Waiting needs no hostile sighted and a jumpable sector.
		if (!screen.hostileSighted && sector.getType().isJumpable()) {
			GameState.showTextNote(796, null);
			GameState.instance.advanceTurn();
			JumpScreen.setWaiting(screen, true);
			screen.removeActorFromStack(screen.waitButton);
			// Resetting elapsed to 0 re-arms the 2-second guard above, so a quick second click is
			// ignored.
			screen.elapsed = 0.f;
			// Outside Storm sectors, waiting refills every shield of every ship in the sector;
			// ships with no shield array are skipped.
			if (sector != null && sector.getType() != JumpSector.Type.Storm) {
				for (SpaceShip spaceShip : sector.getContent().getShips()) {
					Array<Shield> array = spaceShip.getShields();
					if (array != null) {
						for (Shield shield : array) {
							shield.restoreFull();
						}
					}
				}
			}
		} else {
			DialogPopup dialogPopup = new DialogPopup(DialogPopup.DialogPopupType.Question);
			if (screen.hostileSighted) {
				dialogPopup.addText(Texts.numberToText(1255));
			} else if (!sector.getType().isJumpable()) {
				dialogPopup.addText(Texts.numberToText(1179));
			} else {
				dialogPopup.addText("Error cannot wait");
			}
			// The popup has no cancel button and is pushed with id -1.
			dialogPopup.clearCancelButton();
			screen.pushScreen("", -1, dialogPopup);
		}
		// The sound plays for both outcomes.
		GameSounds$GameSound.Button.play();
	}
}
