package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.jump.menus.ShipDifficultyMenu;
import fi.braretec.jump.menus.ShipListItem;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game on a generated Easy map (PC; the training map e1_1 keeps the formation button off): the HUD's
 * formation button opens the formation screen, a ship of its list is bought and joins the player's fleet (it arrives
 * with the player after a jump), its close button returns to the in-flight HUD, and opened again it lists the same ships.
 */
public class FormationScreenTest {

	@Test
	public void formationButtonOpensFormationScreenAndCloseReturnsToHud() throws Exception {
		PlayDriver.start(false);
		ShipDifficultyMenu menu = PlayDriver.openEasy(12345L);
		PlayDriver.pressContinue(menu);
		// the map's opening popups (briefing notes, offers) are answered first, talks skipped
		float end = GdxTestApp.time() + 30;
		while (GdxTestApp.time() < end) {
			// Talks are answered with no, which skips them.
			if (PlayDriver.deepestChild() instanceof DiscussionDialog) {
				PlayDriver.click(((DiscussionDialog) PlayDriver.deepestChild()).noButton);
				continue;
			}
			DialogPopup popup = GdxTestApp.run(() -> GameState.instance.getScreen2().childScreen instanceof DialogPopup
					? (DialogPopup) GameState.instance.getScreen2().childScreen : null);
			// The loop ends only when no popup is up and the HUD is the screen and has finished
			// sliding in.
			if (popup == null && GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
					&& !GameState.instance.getScreen2().isTransitioning()))
				break;
			if (popup != null)
				PlayDriver.click(GdxTestApp.run(() -> popup.noButton != null ? popup.noButton : popup.yesButton));
			Thread.sleep(300);
		}
		// The formation button can be off the stage or disabled for a while after the HUD appears.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
				&& !GameState.instance.getScreen2().isTransitioning() && JumpHud.HudButton.Formation.getOnStage()
				&& !JumpHud.HudButton.Formation.getDisabled()));
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "formationButton"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof FormationScreen
				&& !GameState.instance.getScreen2().isTransitioning()));
		FormationScreen screen = GdxTestApp.run(() -> (FormationScreen) GameState.instance.getScreen2());
		Thread.sleep(700);
		// with scrap enough (set here), the list's first ship is pressed and bought with the popup's yes button
		GdxTestApp.run(() -> {
			// Scrap is counted in the inventory's shields, so this is the balance the ship is paid
			// from.
			GameState.getActiveShip().getInventory().addShields(2000);
			return null;
		});
		ScrollList list = PlayDriver.field(screen, "shipList");
		// The row count is kept so it can be compared when the screen is opened again.
		int rows = GdxTestApp.run(() -> list.getLayout().size());
		Rectangle at = GdxTestApp.run(() -> ((ShipListItem) list.getLayout().itemAt(0)).getBounds());
		// The first row is touched at the centre of its bounds.
		PlayDriver.touchAt(GdxTestApp.run(() -> at.position.x + at.width / 2), GdxTestApp.run(() -> at.position.y + at.height / 2));
		PlayDriver.click(screen, GdxTestApp.run(() -> screen.popup.getYesButton()));
		// The follower list's peek is taken to be the ship just bought.
		SpaceShip bought = GdxTestApp.run(() -> GameState.getActiveShip().getFollowers().peek());
		PlayDriver.click(GdxTestApp.run(() -> screen.getButton(FormationScreen.FormationButton.Exit)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen));
		// Back on the HUD means the screen is the HUD screen itself, not some other JumpHudScreen.
		assertTrue(GdxTestApp.run(() -> GameState.instance.getHudScreen() == GameState.instance.getScreen2()));
		// the bought ship is one of the player's: it arrives with the player after a jump
		JumpSector next = PlayDriver.sectorInJumpRange();
		PlayDriver.jumpTo(next);
		assertTrue(GdxTestApp.run(() -> bought.getJumpSector() == next && next.getContent().containsShip(bought)));
		// opened again, the formation screen lists the same ships
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "formationButton"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof FormationScreen));
		// The list is the same field object, read again after the reopen.
		assertEquals(rows, (int) GdxTestApp.run(() -> list.getLayout().size()));
	}
}
