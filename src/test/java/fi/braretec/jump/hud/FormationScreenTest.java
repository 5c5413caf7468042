package fi.braretec.jump.hud;

import static org.junit.Assert.assertTrue;

import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.jump.menus.ShipDifficultyMenu;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game on a generated Easy map (PC; the training map e1_1 keeps the formation button off): the HUD's
 * formation button opens the formation screen and its close button returns to the in-flight HUD.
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
			if (PlayDriver.deepestChild() instanceof DiscussionDialog) {
				PlayDriver.click(((DiscussionDialog) PlayDriver.deepestChild()).noButton);
				continue;
			}
			DialogPopup popup = GdxTestApp.run(() -> GameState.instance.getScreen2().childScreen instanceof DialogPopup
					? (DialogPopup) GameState.instance.getScreen2().childScreen : null);
			if (popup == null && GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
					&& !GameState.instance.getScreen2().isTransitioning()))
				break;
			if (popup != null)
				PlayDriver.click(GdxTestApp.run(() -> popup.noButton != null ? popup.noButton : popup.yesButton));
			Thread.sleep(300);
		}
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
				&& !GameState.instance.getScreen2().isTransitioning() && JumpHud.HudButton.Formation.getOnStage()
				&& !JumpHud.HudButton.Formation.getDisabled()));
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "formationButton"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof FormationScreen
				&& !GameState.instance.getScreen2().isTransitioning()));
		FormationScreen screen = GdxTestApp.run(() -> (FormationScreen) GameState.instance.getScreen2());
		Thread.sleep(700);
		PlayDriver.click(GdxTestApp.run(() -> screen.getButton(FormationScreen.FormationButton.Exit)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen));
		assertTrue(GdxTestApp.run(() -> GameState.instance.getHudScreen() == GameState.instance.getScreen2()));
	}
}
