/*
 * Walks through the touch HUD in one training game session, with the tests run in name order
 * because each builds on what the one before left. a_ and ab_ work in the first sector, b_ jumps
 * to another sector and c_ handles the arrival there. d_ opens the legend, e_ jumps again into a
 * sector turned into a storm, and f_ and g_ open the in-game menu. The JumpHud3 and its buttons
 * are reached through PlayDriver.field by field name.
 */
package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.screen.ScrollList;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.jump.menus.TouchRunTest;
import fi.braretec.space.entities.AiFactory;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The touch build on the training map e1_1 (first run: main menu play, episode selection's start button): the touch
 * HUD's pause button toggles the game's pause and its 2x button toggles the game speed; its map button opens the star
 * map screen with its touch side panel, where a sector in range, selected by a tap, is jumped to with the panel's jump
 * button; there a tap on open space shows the move icon, and a tap on it sends the player's ship to
 * that point. A jump into a storm sector builds the storm's particles (generated assets 1024, 1034, 1035); the HUD's
 * settings button opens the in-game menu with its autofocus and flash toggles. On the star map the help button shows the
 * legend, whose lower entries are brought into view by dragging the list.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchStarMapTest {

	@BeforeClass
	public static void boot() throws Exception {
		// The game is started once for the class and no test restarts it, so a failure can leave
		// later tests on another screen.
		PlayDriver.startTouchTraining();
	}

	@Test
	public void a_pauseAndSpeedButtons() throws Exception {
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		assertEquals(false, GdxTestApp.run(() -> GameState.instance.isPaused()));
		// Each button is clicked twice, so the test ends with the game unpaused and at normal
		// speed for the later tests.
		PlayDriver.click(PlayDriver.field(hud, "pauseButton"));
		assertEquals(true, GdxTestApp.run(() -> GameState.instance.isPaused()));
		PlayDriver.click(PlayDriver.field(hud, "pauseButton"));
		assertEquals(false, GdxTestApp.run(() -> GameState.instance.isPaused()));

		PlayDriver.click(PlayDriver.field(hud, "speed2xButton"));
		assertEquals(2, (int) GdxTestApp.run(() -> GameState.gameSpeed));
		PlayDriver.click(PlayDriver.field(hud, "speed2xButton"));
		assertEquals(1, (int) GdxTestApp.run(() -> GameState.gameSpeed));
	}

	@Test
	public void ab_theMapOffersTheScrapperInTheOwnSectorAndItsUseTakesInTheFloatingScrap() throws Exception {
		// a piece of scrap far from the ship, inside the sector (outside it would expire; a ship pulls it in slowly,
		// and only when it is 3 seconds old)
		ItemFloatingInSpace scrap = GdxTestApp.run(() -> {
			ItemFloatingInSpace s = new ItemFloatingInSpace(ItemFloatingInSpace.Type.Scrap, 25);
			BasicShip ship = GameState.getActiveShip();
			// The scrap goes 50 inside the sector edge on the side away from the ship: a ship at x
			// = 200 puts it at AiFactory.minX + 50.
			s.setPosition(ship.getX() > 0 ? AiFactory.minX + 50 : AiFactory.maxX - 50, ship.getY());
			EntityManager.instance.addItem(s);
			return s;
		});
		int before = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount());
		JumpScreen map = openMap();
		PlayDriver.touchSector(GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		// The side panel must have slid in, with slideTime above 1, before its buttons take a
		// click.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.hud.slideTime > 1));
		PlayDriver.click(map, GdxTestApp.run(() -> map.auxButton));
		// The whole 25 arrives at once, and the floating item is expired, not merely moved.
		assertEquals(before + 25, (int) GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount()));
		assertTrue(GdxTestApp.run(() -> scrap.isExpired()));
		// the back key closes the map
		PlayDriver.key(Keys.ESCAPE);
		// Waiting for the HUD screen means the next test starts from the game view.
		PlayDriver.waitFor(JumpHudScreen.class);
	}

	/** The star map, opened by the HUD's map button as TouchRunTest opens it. */
	private static JumpScreen openMap() throws Exception {
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		// The map is opened through TouchRunTest's helper with the HUD's mapButton, read by field
		// name.
		return TouchRunTest.openMap(PlayDriver.field(hud, "mapButton"));
	}

	@Test
	public void b_mapButtonOpensStarMapAndItsJumpButtonJumps() throws Exception {
		JumpScreen map = openMap();

		JumpSector target = PlayDriver.sectorInJumpRange();
		assertNotNull(target);
		PlayDriver.touchSector(target);
		// The turn counter is read before the click, and its rise marks the jump as done.
		int turns = GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns);
		Widget jump = GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.hud.slideTime > 1));
		PlayDriver.click(map, jump);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns) > turns);
		// Both the ship's sector and the star map's current sector must be the target object
		// itself.
		assertSame(target, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		assertSame(target, GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector()));
	}

	@Test
	public void c_aTapOnSpaceThenOnTheMoveIconSendsTheShipThere() throws Exception {
		// what the arrival in the new sector opens (talks, mission offers) is closed first
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			// The ship must also be back among the sector's ships before its position is used for
			// the tap.
			return GdxTestApp.run(() -> GameState.instance.getHudScreen().childScreen == null
					&& UpgradeScreenTest.ships().contains(GameState.getActiveShip(), true));
		});
		tapToMove();
	}

	static void tapToMove() throws Exception {
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		ShipPlacementHud placement = PlayDriver.field(hud, "shipPlacementHud");
		BasicShip ship = GdxTestApp.run(() -> GameState.getActiveShip());
		float x = GdxTestApp.run(() -> ship.getX()), y = GdxTestApp.run(() -> ship.getY());
		// The tap target is offset (300, 100) from the ship, about 316 away, and the wait below
		// needs it closer than about 216.
		float tx = x + 300, ty = y + 100;
		float[] at = PlayDriver.worldToLayout(tx, ty);
		PlayDriver.touchAt(at[0], at[1]);
		// The first tap on open space only shows the move icon; the ship moves only after the
		// second tap, on the icon.
		assertTrue("the move icon shows", GdxTestApp.run(() -> placement.active));
		// a tap on the drawn icon's centre (its position plus its art's offset) sends the ship
		float artY = GdxTestApp.run(() -> placement.moveIcon.getAnimation().getFrame(0).parts[0].y);
		PlayDriver.touchAt(GdxTestApp.run(() -> placement.moveIcon.getX()), GdxTestApp.run(() -> placement.moveIcon.getY()) + artY);
		// game time is capped at 0.033 s a frame, so a loaded machine's slow frames move the ship less per second
		float before = (float) Math.hypot(tx - x, ty - y);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> (float) Math.hypot(tx - ship.getX(), ty - ship.getY())) < before - 100);
	}

	@Test
	public void d_theLegendListIsDraggedToItsLowerEntries() throws Exception {
		JumpScreen map = openMap();
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.hud.slideTime > 1));
		PlayDriver.click(map, GdxTestApp.run(() -> map.helpButton));
		ScrollList list = GdxTestApp.run(() -> ((LegendPanel) map.hud.mapPanel).list);
		// The field is a live Vector2, so its y read before and after the drag shows the scroll
		// change.
		Vector2 scroll = PlayDriver.field(list.getLayout(), "scrollPosition");
		// The pause lets the legend settle before the starting scroll is read.
		Thread.sleep(500);
		float before = GdxTestApp.run(() -> scroll.y);
		float x = GdxTestApp.run(() -> list.getCenterX()), y = GdxTestApp.run(() -> list.getCenterY());
		// The drag runs from 120 below the list centre to 120 above it, and a change of over 50 in
		// either direction passes.
		PlayDriver.drag(x, y - 120, x, y + 120);
		float after = GdxTestApp.run(() -> scroll.y);
		assertTrue("dragging the legend scrolls it: " + before + " -> " + after, Math.abs(after - before) > 50);
		PlayDriver.key(Keys.ESCAPE);
		PlayDriver.waitFor(JumpHudScreen.class);
	}

	@Test
	public void e_aJumpIntoAStormSectorBuildsItsParticles() throws Exception {
		JumpScreen map = openMap();
		JumpSector target = PlayDriver.sectorInJumpRange();
		GdxTestApp.run(() -> {
			((SectorView) target).setType(JumpSector.Type.Storm);
			return null;
		});
		PlayDriver.touchSector(target);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.hud.slideTime > 1));
		PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector() == target));
		// The map controller's hazard field is polled until the storm has set it after the
		// arrival.
		PlayDriver.waitUntil(() -> PlayDriver.field(GdxTestApp.run(() -> GameState.instance.mapController), "hazard") != null);
		assertEquals("ShieldFlashEffect", GdxTestApp.run(() -> PlayDriver.field(GameState.instance.mapController, "hazard")
				.getClass().getSimpleName()));
	}

	@Test
	public void f_theSettingsButtonOpensTheInGameMenuWithItsToggles() throws Exception {
		// The jump in e_ can open talks or offers, which are closed until the HUD has no child
		// screen.
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			return GdxTestApp.run(() -> GameState.instance.getHudScreen().childScreen == null);
		});
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		// Clicking the unusedButton field opens a HudMenu as a child of the HUD screen.
		PlayDriver.click(GameState.instance.getHudScreen(), PlayDriver.field(hud, "unusedButton"));
		HudMenu menu = (HudMenu) PlayDriver.waitForChild(HudMenu.class);
		// Both toggles must have finished loading, not merely be present.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.autofocusButton.isLoaded() && menu.noFlashButton.isLoaded()));
		// Escape closes the menu, so the next test finds the HUD without a child screen.
		PlayDriver.key(Keys.ESCAPE);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getHudScreen().childScreen == null));
	}

	@Test
	public void g_theInGameMenuHelpShowsAShipAmongItsFocusButtons() throws Exception {
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		PlayDriver.click(GameState.instance.getHudScreen(), PlayDriver.field(hud, "unusedButton"));
		HudMenu menu = (HudMenu) PlayDriver.waitForChild(HudMenu.class);
		PlayDriver.click(menu, menu.questionButton);
		// The help counts as shown once showFlag is set, a flag animation exists and at least one
		// help line is listed.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.showFlag && menu.flagAnim != null && menu.helpLines.size > 0));
		PlayDriver.key(Keys.ESCAPE);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getHudScreen().childScreen == null));
	}
}
