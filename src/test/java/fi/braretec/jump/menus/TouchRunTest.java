/*
 * Plays the touch build from its episode selection through a whole Normal run, using one shared
 * EpisodeSelectScreen opened before the tests. The tests run in name order and each depends on the
 * state the previous one leaves. Normal and the seed are chosen first, ship 274 is loaded next,
 * then the map is started. The end sector is entered to reach the second map, and finally the ship
 * is lost. closePopup and openMap keep the HUD usable between steps by dismissing talks, offers
 * and notes that would otherwise block clicks. destroyEnemies clears hostiles when a sector must
 * be emptied. The final score is checked against the stats formula, in memory, on disk and in the
 * episode list.
 */
package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpAchievements.JumpLeaderboard;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.JumpScreen;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The touch game, booted as a fresh install, played from its episode selection: Normal chosen with a seed (and a new
 * seed from the dice) is what the run's map parameters are rebuilt from; the ship selection refuses a locked ship and
 * takes an unlocked one; the generated map starts behind its mission briefing; from a sector next to it, the end
 * sector is jumped into on the star map and, cleared, the map transition leads to the next map; the ship lost, the run
 * ends on the result screen, whose score follows the run's stats and is kept as Normal's top score (saved, shown on
 * the episode selection).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchRunTest {

	/**
	 * Set once in boot and reused by the tests; in the last test the episode selection is looked
	 * up again rather than taken from this field.
	 */
	private static EpisodeSelectScreen menu;

	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(true);
		PlayDriver.clickPlay(PlayDriver.waitFor(MainMenuScreen.class));
		menu = PlayDriver.waitFor(EpisodeSelectScreen.class);
	}

	/**
	 * Touches the centre of the item's bounds. For bounds at (100, 40) sized 200×60, that is (200,
	 * 70).
	 */
	private static void touchItem(LayoutItem item) throws Exception {
		float x = GdxTestApp.run(() -> item.getBounds().position.x + item.getBounds().width / 2);
		float y = GdxTestApp.run(() -> item.getBounds().position.y + item.getBounds().height / 2);
		PlayDriver.touchAt(x, y);
	}

	@Test
	public void a_normalWithASeedIsWhatTheRunIsBuiltFrom() throws Exception {
		ScrollList list = PlayDriver.field(menu, "difficultyList");
		// The third entry of the difficulty list is taken to be Normal, which the assertions below
		// confirm through the save game and the leaderboard.
		SelectableEntry normal = GdxTestApp.run(() -> (SelectableEntry) list.getItems().get(2));
		touchItem(normal);
		assertSame(normal, PlayDriver.field(menu, "selectedDifficulty"));
		assertEquals(SaveGame.Diff.Normal, GdxTestApp.run(() -> JumpGame.saveGame.getDifficulty()));
		assertEquals(JumpLeaderboard.Normal, GdxTestApp.run(() -> JumpGame.saveGame.achieve.getLeaderboard()));

		long seed = PlayDriver.field(menu, "seed");
		assertEquals(seed, (long) GdxTestApp.run(() -> JumpGame.saveGame.getGame().getParamSeed()));
		MapParameters p = GdxTestApp.run(() -> EpisodeSelectScreen.getMapParameters());
		assertEquals(MapParameters.Difficulty.Moderate, p.diff);
		assertEquals(5, p.round1.difficulty);
		// Round 4's difficulty is expected three steps of 25 above round 1's 5, which is 80.
		assertEquals(5 + 3 * 25, p.round4.difficulty);
		assertSame(p.round1, p.currentRound);
		assertEquals(MapParameters.Enemy.Unknown, p.round4.enemy);
		Object map = PlayDriver.field(menu, "gameMap");
		assertNotNull(map);

		// the dice draws a new seed: a new map, and the run's parameters follow it
		PlayDriver.click(menu, PlayDriver.field(menu, "diceButton"));
		long seed2 = PlayDriver.field(menu, "seed");
		assertNotEquals(seed, seed2);
		assertEquals(seed2, (long) GdxTestApp.run(() -> JumpGame.saveGame.getGame().getParamSeed()));
		assertNotSame(map, PlayDriver.field(menu, "gameMap"));
		// Rebuilding the parameters from the new seed must produce the same round-1 enemy as the
		// run's current round, showing that the run follows the dice's seed.
		assertEquals(GdxTestApp.run(() -> EpisodeSelectScreen.createMapParameters(JumpLeaderboard.Normal, seed2, false)
				.round1.enemy), GdxTestApp.run(() -> EpisodeSelectScreen.getMapParameters().currentRound.enemy));
	}

	/**
	 * Polls until the list holds an item with the given ship id. If there are duplicates, the last
	 * match wins.
	 */
	private static ShipListItem shipItem(ShipSelectScreen select, String id) throws Exception {
		ScrollList list = PlayDriver.field(select, "list");
		ShipListItem[] item = new ShipListItem[1];
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> {
			for (LayoutItem i : list)
				if (i instanceof ShipListItem && id.equals(((ShipListItem) i).getShipId()))
					item[0] = (ShipListItem) i;
			return item[0] != null;
		}));
		return item[0];
	}

	private static ShipSelectScreen openShipSelection() throws Exception {
		PlayDriver.click(menu, PlayDriver.field(menu, "selectShipButton"));
		return (ShipSelectScreen) PlayDriver.waitForChild(ShipSelectScreen.class);
	}

	@Test
	public void b_aLockedShipCannotBeChosenAnUnlockedOneCan() throws Exception {
		ShipSelectScreen select = openShipSelection();
		ShipListItem locked = shipItem(select, "250");
		assertTrue(GdxTestApp.run(() -> locked.isLocked()));
		// The locked ship is touched and then checked: the select button must not be on the stage.
		touchItem(locked);
		Widget yes = GdxTestApp.run(() -> select.yesButton);
		assertFalse("no select button for a locked ship",
				GdxTestApp.run(() -> select.getStage().getActors().contains(yes, true)));
		// leaving the selection does not start the locked ship
		PlayDriver.key(Keys.ESCAPE);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.getChildScreen() == null));
		// Escape closes the selection, and the loadout must not have become the locked ship's id.
		assertNotEquals("250", GdxTestApp.run(() -> GameState.instance.loadoutName));

		ShipSelectScreen select2 = openShipSelection();
		ShipListItem unlocked = shipItem(select2, "274");
		assertFalse(GdxTestApp.run(() -> unlocked.isLocked()));
		// The locked ship is touched first, so the test also covers switching from a locked entry
		// to an unlocked one, which brings the select button back.
		touchItem(shipItem(select2, "250"));
		touchItem(unlocked);
		Widget yes2 = GdxTestApp.run(() -> select2.yesButton);
		assertTrue("select button for an unlocked ship",
				GdxTestApp.run(() -> select2.getStage().getActors().contains(yes2, true)));
		PlayDriver.click(select2, yes2);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.getChildScreen() == null));
		assertEquals("274", GdxTestApp.run(() -> GameState.instance.loadoutName));
	}

	@Test
	public void c_theGeneratedMapStartsBehindItsBriefing() throws Exception {
		// The confirm widget starts the run, and the briefing must become the current screen with
		// its story popup open over it.
		PlayDriver.click(menu, PlayDriver.widgetWith(menu, ConfirmListener.class));
		MissionBriefingScreen briefing = PlayDriver.waitFor(MissionBriefingScreen.class);
		DialogPopup story = (DialogPopup) PlayDriver.waitForChild(DialogPopup.class);
		assertSame(briefing, GdxTestApp.run(() -> Game.getInstance().getCurrentState().getScreen()));
		PlayDriver.click(story, GdxTestApp.run(() -> story.yesButton));
		PlayDriver.skipTalksUntilHud();
		assertEquals("274", GdxTestApp.run(() -> GameState.instance.loadoutName));
		assertFalse(GdxTestApp.run(() -> JumpGame.saveGame.isTraining()));
		assertTrue(GdxTestApp.run(() -> GameState.instance.starMap.isStandardMap()));
	}

	/** A talk is skipped, another popup over the HUD (mission offer, note) is closed by back: the game runs on. */
	private static void closePopup() throws Exception {
		// Only the deepest child screen is examined, so one call handles just the topmost popup.
		// Nothing is pressed when the HUD itself is on top or another game state, such as a
		// transition, is current.
		fi.braretec.framework.screen.BaseScreen top = PlayDriver.deepestChild();
		if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
			PlayDriver.click(top, GdxTestApp.run(() -> ((fi.braretec.jump.hud.DiscussionDialog) top).noButton));
		else if (top != GdxTestApp.run(() -> GameState.instance.getHudScreen())
				&& GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance))
			PlayDriver.key(Keys.ESCAPE);
	}

	/**
	 * Presses the HUD's map button (closing what stands over the HUD first) until the star map shows its buttons (after
	 * a jump the button is back once the FTL drive has recharged: 33 s, 42 s in a black hole or storm).
	 */
	public static JumpScreen openMap(Widget mapButton) throws Exception {
		// The long limit exceeds the 42 s worst-case drive recharge. Each round closes a popup and
		// presses the button only while the HUD is showing and no map transition runs.
		PlayDriver.waitUntil(90, () -> {
			if (GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpScreen))
				return true;
			closePopup();
			if (GdxTestApp.run(() -> GameState.instance.getScreen2() == GameState.instance.getHudScreen()
					&& !GameState.instance.mapController.isTransitioning()))
				try {
					PlayDriver.click(mapButton);
				} catch (AssertionError slidingIn) {
					// the HUD's buttons slide in: pressed again on the next round
				}
			return false;
		});
		JumpScreen map = GdxTestApp.run(() -> (JumpScreen) GameState.instance.getScreen2());
		// The map's hud slideTime must pass 1 before returning, so that callers click buttons that
		// have finished moving.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> (float) PlayDriver.field(PlayDriver.field(map, "hud"), "slideTime") > 1));
		return map;
	}

	private static void destroyEnemies() throws Exception {
		GdxTestApp.run(() -> {
			for (SpaceShip e : EntityManager.instance.findEnemies(GameState.getActiveShip().owner))
				e.damage(e.getHealth() + 1);
			return null;
		});
	}

	@Test
	public void d_aFinishedMapLeadsThroughTheTransitionToTheNextMap() throws Exception {
		JumpSector end = GdxTestApp.run(() -> GameState.instance.starMap.getSector(GameState.instance.gameMap.getEndSector()));
		assertNotNull(end);
		Object firstMap = GdxTestApp.run(() -> GameState.instance.gameMap);
		// A count of 0 is treated as 1, so the expected values below are computed from at least 1.
		int mapCount = GdxTestApp.run(() -> Math.max(1, JumpGame.saveGame.getGame().mapCount));
		// the star map looked at once (the HUD's map button, the map's close button); the ship is put in a sector within
		// jump range of the end sector, where the map button (once the drive has charged), a tap on the end sector and
		// the map's jump button take it in
		Widget mapButton = PlayDriver.field(GdxTestApp.run(() -> PlayDriver.field(GameState.instance.getHudScreen(), "hud")), "mapButton");
		JumpScreen seen = openMap(mapButton);
		PlayDriver.click(seen, GdxTestApp.run(() -> seen.getButton(JumpScreen.JumpScreenButtons.Exit)));
		// a jumpable sector other than a storm (whose flash can EMP the drive: no jump until the turn ends) is taken where
		// one stands in range; on some generated maps an asteroid or black-hole sector alone does
		JumpSector next = GdxTestApp.run(() -> {
			JumpSector other = null;
			for (JumpSector s : GameState.instance.starMap.getSectors())
				if (s != end && !(s.getPos().dst2(end.getPos()) > GameState.getActiveShip().getMotor().getFtlRange())) {
					if (s.getType().isJumpable() && s.getType() != JumpSector.Type.Storm)
						return s;
					if (other == null)
						other = s;
				}
			return other;
		});
		// The jump only starts from the HUD, so the test waits until the map closed above has
		// given way to it.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() == GameState.instance.getHudScreen()));
		PlayDriver.jumpTo(next);
		JumpScreen map = openMap(mapButton);
		if (GdxTestApp.run(() -> GameState.getActiveShip().getMotor().isEmpd())) {
			// the storm's flash has EMP'd the drive, and the map offers no Jump until the turn ends: the map is closed,
			// the sector's enemies destroyed (no wait with hostiles in sight) and the turn waited out on the map
			PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Exit)));
			destroyEnemies();
			PlayDriver.waitUntil(() -> GdxTestApp.run(() -> EntityManager.instance.findEnemies(GameState.getActiveShip().owner).size == 0));
			PlayDriver.waitTurn();
		}
		PlayDriver.touchSector(end);
		PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector() == end));
		// the end sector cleared: the game finishes the map and shows the flight to the next one
		float until = GdxTestApp.time() + 60;
		while (!(GdxTestApp.run(() -> Game.getInstance().getCurrentState().getScreen()) instanceof TransitionScreen)
				&& GdxTestApp.time() < until) {
			destroyEnemies();
			closePopup();
			Thread.sleep(500);
		}
		TransitionScreen transition = PlayDriver.waitFor(TransitionScreen.class);
		assertEquals(mapCount + 1, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().mapCount));
		String message = PlayDriver.field(transition, "message");
		// With mapCount 1, the message must end in "(2 / 4)".
		assertTrue(message, message.endsWith("(" + (mapCount + 1) + " / 4)"));
		assertNotSame(firstMap, GdxTestApp.run(() -> GameState.instance.gameMap));
		MapParameters p = GdxTestApp.run(() -> EpisodeSelectScreen.getMapParameters());
		// Finishing the first map advances the parameters to round 2. Any other count is expected
		// to land on round 3.
		assertSame(mapCount == 1 ? p.round2 : p.round3, p.currentRound);

		// its continue button: the next map's briefing, then the next map
		PlayDriver.click(transition, PlayDriver.widgetWith(transition, TransitionClickListener.class));
		PlayDriver.waitFor(MissionBriefingScreen.class);
		DialogPopup story = (DialogPopup) PlayDriver.waitForChild(DialogPopup.class);
		PlayDriver.click(story, GdxTestApp.run(() -> story.yesButton));
		PlayDriver.skipTalksUntilHud();
		// The next map must not start the ship in the old end sector, while the count stays where
		// the transition set it.
		assertTrue(GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector() != end));
		assertEquals(mapCount + 1, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().mapCount));
	}

	@Test
	public void e_aLostRunEndsOnItsScoreAndTheTopScoreIsKept() throws Exception {
		SaveGame.GameStats stats = GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats);
		// the map being played (the ended run's transition counts one more; the result counts maps done)
		int maps = GdxTestApp.run(() -> JumpGame.saveGame.getGame().mapCount);
		GdxTestApp.run(() -> {
			stats.missionsCompleted += 3;
			// Damage of health plus 1 destroys the ship outright.
			GameState.getActiveShip().damage(GameState.getActiveShip().getHealth() + 1);
			return null;
		});
		// the lost ship ends the game (a popup open at that moment is closed by back first)
		float until = GdxTestApp.time() + 30;
		while (!GdxTestApp.run(() -> TransitionScreen.isTransitioning) && GdxTestApp.time() < until) {
			closePopup();
			Thread.sleep(500);
		}
		assertTrue("game over", GdxTestApp.run(() -> TransitionScreen.isTransitioning));
		// then back asks the quit question (result 643)
		for (int i = 0; i < 10 && !isQuitQuestion(PlayDriver.deepestChild()); i++) {
			PlayDriver.key(Keys.ESCAPE);
			Thread.sleep(700);
		}
		DialogPopup question = (DialogPopup) PlayDriver.deepestChild();
		assertTrue(isQuitQuestion(question));
		PlayDriver.click(question, GdxTestApp.run(() -> question.yesButton));

		SectorResultScreen result = PlayDriver.waitFor(SectorResultScreen.class);
		// For example, with 2 maps, 3 missions and all other stats zero, the score is 400+150 =
		// 550. Maps beyond 4 add nothing.
		int expected = GdxTestApp.run(() -> Math.min(4, maps) * 200 + stats.sectorsVisited * 20 - stats.turns * 10
				+ stats.missionsCompleted * 50 + stats.factoriesDestroyed * 100 + stats.scrap / 10);
		assertFalse(GdxTestApp.run(() -> JumpGame.saveGame.getGame().getWonLastGame()));
		assertEquals(expected, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().getScore()));
		assertTrue("a positive score " + expected, expected > 0);
		assertEquals(expected, (int) GdxTestApp.run(() -> JumpLeaderboard.Normal.getBestScore()));

		// kept on disk: forgotten in memory, the saved game brings it back
		GdxTestApp.run(() -> {
			// The in-memory best score is zeroed before loading, so a matching value afterwards
			// can only have come from the saved file.
			JumpLeaderboard.Normal.setBestScore(0);
			SaveGame.load();
			return null;
		});
		assertEquals(expected, (int) GdxTestApp.run(() -> JumpLeaderboard.Normal.getBestScore()));

		// and shown next time: the episode selection's Normal entry carries it
		PlayDriver.click(result, PlayDriver.widgetWith(result, ExitClickListener.class));
		EpisodeSelectScreen again = PlayDriver.waitFor(EpisodeSelectScreen.class);
		ScrollList list = PlayDriver.field(again, "difficultyList");
		// The Normal entry is again the third in the list, and its subtitle must end with a space
		// followed by the score.
		String subtitle = PlayDriver.field(GdxTestApp.run(() -> list.getItems().get(2)), "subtitle");
		assertTrue(subtitle, subtitle.endsWith(" " + expected));
	}

	private static boolean isQuitQuestion(fi.braretec.framework.screen.BaseScreen s) throws Exception {
		// A popup is the quit question only when its result code is 643; any other popup or screen
		// returns false.
		return s instanceof DialogPopup && GdxTestApp.run(() -> ((DialogPopup) s).getResult()) == 643;
	}

}
