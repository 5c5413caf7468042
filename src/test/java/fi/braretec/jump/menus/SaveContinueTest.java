package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DiscussionDialog;
import fi.braretec.jump.hud.HintScreen;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * A generated Easy game (PC build; training games are never saved) is played one jump, then left as a player does:
 * Escape opens the pause menu (MainMenuHud), its main menu button asks the quit question, yes saves the game and shows
 * the main menu. The main menu's Play continues it: the game state is back on the same map, in the same sector, with
 * the same turn count and scrap, the loaded player's ship is in the world, and the HUD shows and answers. The pause
 * menu's new game button then discards the run.
 */
public class SaveContinueTest {

	/**
	 * Follows childScreen links from the current state's screen down to the innermost screen,
	 * which is the one that takes input. The read runs on the game thread through GdxTestApp.run.
	 */
	static BaseScreen top() throws Exception {
		return GdxTestApp.run(() -> {
			BaseScreen s = Game.getInstance().getCurrentState().getScreen();
			while (s != null && s.childScreen != null)
				s = s.childScreen;
			return s;
		});
	}

	/** Skips talks, accepts offers and confirms the loading hint until the HUD shows with nothing over it. */
	static void untilHud() throws Exception {
		// The 90 s deadline is measured with GdxTestApp.time(). When it passes, the assertion
		// fails and names the screen still on top.
		float end = GdxTestApp.time() + 90;
		while (true) {
			assertTrue("expected the HUD, showing " + top(), GdxTestApp.time() < end);
			BaseScreen top = top();
			if (top instanceof DiscussionDialog || top instanceof DialogPopup)
				PlayDriver.closeTalkOrOffer();
			else if (top instanceof HintScreen) {
				// The hint's first actor is taken as its confirm button. If the stage is still
				// empty, nothing is clicked and the loop tries again after the sleep.
				Widget ok = GdxTestApp.run(() -> top.getStage().getActors().size > 0 ? top.getStage().getActors().first() : null);
				if (ok != null)
					PlayDriver.click(ok);
			} else if (GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance
					&& GameState.instance.getScreen() == GameState.instance.getHudScreen() && !GameState.instance.isPaused()))
				return;
			Thread.sleep(300);
		}
	}

	/**
	 * Map name, sector id, turns and scrap are joined into one string, so a single assertEquals
	 * compares all four before and after loading.
	 */
	static String state() throws Exception {
		return GdxTestApp.run(() -> GameState.instance.starMap.getMapName() + " sector "
				+ GameState.getActiveShip().getJumpSector().getId() + " turns " + JumpGame.saveGame.getGame().stats.turns
				+ " scrap " + GameState.getActiveShip().getInventory().getShieldCount());
	}

	/** The generated loadouts ("l" ids, EnemyGenerator) of the ships in the other sectors, sorted. */
	static String generatedShips() throws Exception {
		// Only sectors other than the player's are counted. The TreeMap sorts the ids, so the same
		// loadouts give the same string in any sector order.
		return GdxTestApp.run(() -> {
			java.util.TreeMap<String, Integer> ids = new java.util.TreeMap<>();
			for (JumpSector s : GameState.instance.starMap.getSectors())
				if (s != GameState.getActiveShip().getJumpSector())
					for (fi.braretec.space.entities.SpaceShip ship : s.getContent().getShips())
						if (ship instanceof BasicShip && ((BasicShip) ship).getLoadoutId() != null
								&& ((BasicShip) ship).getLoadoutId().startsWith("l"))
							ids.merge(((BasicShip) ship).getLoadoutId(), 1, Integer::sum);
			return ids.toString();
		});
	}

	@Test
	public void quitSavesAndPlayContinuesTheSameGame() throws Exception {
		PlayDriver.start(false);
		PlayDriver.pressContinue(PlayDriver.openEasy(7));
		untilHud();

		JumpSector from = GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector());
		// Finds the first jumpable sector other than the start that passes the range test; null
		// fails the assertion below.
		JumpSector target = GdxTestApp.run(() -> {
			float range = GameState.getActiveShip().getMotor().getFtlRange();
			for (JumpSector s : GameState.instance.starMap.getSectors())
				if (s != from && s.getType().isJumpable() && !(from.getPos().dst2(s.getPos()) > range))
					return s;
			return null;
		});
		assertNotNull("a sector in jump range", target);
		GdxTestApp.run(() -> {
			// The jump is ordered directly on the game thread, not through the star map's buttons.
			GameState.instance.travelToSector(target);
			return null;
		});
		// The jump counts as done once the save's turn count reaches 1. untilHud then clears
		// whatever the arrival opened.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns == 1));
		untilHud();
		String before = state();
		String generated = generatedShips();
		// An empty map gives "{}", which has no "l". This check keeps the loadout comparison after
		// loading from passing with nothing to compare.
		assertTrue("enemies with generated loadouts: " + generated, generated.contains("l"));

		PlayDriver.key(Keys.ESCAPE);
		BaseScreen menu = top();
		assertTrue("pause menu, showing " + menu, menu instanceof fi.braretec.jump.hud.MainMenuHud);
		PlayDriver.click(menu, (Widget) PlayDriver.field(menu, "mainMenuButton"));
		BaseScreen question = top();
		assertTrue("quit question, showing " + question, question instanceof DialogPopup);
		PlayDriver.click(question, ((DialogPopup) question).yesButton);
		PlayDriver.waitFor(MainMenuScreen2.class);
		// After yes, the save must hold game data; the end of the test checks that it is gone
		// again.
		assertNotNull("the game is saved", GdxTestApp.run(() -> JumpGame.saveGame.getGame().getGameData()));

		// waitFor is called again here because clickPlay needs the menu instance.
		PlayDriver.clickPlay(PlayDriver.waitFor(MainMenuScreen2.class));
		untilHud();
		String after = state();
		assertEquals(before, after);
		assertEquals("the enemies keep their generated loadouts", generated, generatedShips());
		// The loaded player's ship must be found under this fixed entity id.
		assertNotNull("the continued player's ship is in the world",
				GdxTestApp.run(() -> GameState.instance.entityManager.findEntityById(-123120)));
		// the HUD shows and answers again after the pause menu: its pause button pauses the game
		PlayDriver.click(GdxTestApp.run(() -> GameState.instance.getHudScreen().getButton(fi.braretec.jump.hud.JumpHud.HudButton.Pause)));
		assertTrue("the HUD's pause button answers", GdxTestApp.run(() -> GameState.instance.isPaused()));

		// the pause menu's new game button asks to quit the game; yes discards the run and shows the main menu
		PlayDriver.key(Keys.ESCAPE);
		BaseScreen again = top();
		PlayDriver.click(again, (Widget) PlayDriver.field(again, "restartButton"));
		BaseScreen quit = top();
		assertTrue("quit question, showing " + quit, quit instanceof DialogPopup);
		PlayDriver.click(quit, ((DialogPopup) quit).yesButton);
		PlayDriver.waitFor(MainMenuScreen2.class);
		// After the new game button's yes, the save holds no game data.
		assertEquals(null, GdxTestApp.run(() -> JumpGame.saveGame.getGame().getGameData()));
	}
}
