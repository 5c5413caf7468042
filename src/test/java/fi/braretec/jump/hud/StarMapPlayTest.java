package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The PC HUD and star map on the training map e1_1, driven through the input handler: the pause button and the pause
 * key toggle the game's pause, the speed buttons and keys set the game speed; the top bar's star map button opens the
 * star map screen, where selecting the own sector and pressing wait advances the turn in place, and selecting a
 * sector in range and pressing jump moves the player's ship there, advances the turn and closes the map.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StarMapPlayTest {

	@BeforeClass
	public static void boot() throws Exception {
		// One game serves both tests. In name order, a leaves the game unpaused at speed 1 before
		// b runs.
		PlayDriver.playTraining();
	}

	static int turns() throws Exception {
		return GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns);
	}

	@Test
	public void a_pauseAndSpeedControls() throws Exception {
		DesktopHud hud = GdxTestApp.run(() -> DesktopHud.instance);
		assertEquals(false, GdxTestApp.run(() -> GameState.instance.isPaused()));
		PlayDriver.click(PlayDriver.field(hud, "pauseButton"));
		assertEquals(true, GdxTestApp.run(() -> GameState.instance.isPaused()));
		// SPACE is bound to Pause by default and toggles the pause back off.
		PlayDriver.key(Keys.SPACE);
		assertEquals(false, GdxTestApp.run(() -> GameState.instance.isPaused()));

		PlayDriver.click(PlayDriver.field(hud, "fastSpeedButton"));
		assertEquals(2, (int) GdxTestApp.run(() -> GameState.gameSpeed));
		// F1 sets the speed back to 1.
		PlayDriver.key(Keys.F1);
		assertEquals(1, (int) GdxTestApp.run(() -> GameState.gameSpeed));
	}

	@Test
	public void b_mapButtonOpensStarMapWhereWaitAndJumpPlayTurns() throws Exception {
		// the top bar shows the map button once the HUD has laid it out (it rebuilds its buttons on each layout)
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getHudScreen().getStage().getActors()
				.contains(PlayDriver.field(DesktopHud.instance, "starmapButton"), true)));
		PlayDriver.click(PlayDriver.field(DesktopHud.instance, "starmapButton"));
		JumpScreen map = PlayDriver.waitFor(JumpScreen.class);
		assertSame(map, GdxTestApp.run(() -> GameState.instance.getScreen2()));

		JumpSector from = GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector());
		PlayDriver.touchSector(from);
		Widget wait = GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Wait));
		// The buttons are pressed only after the map has run for 2 s and its HUD has slid in.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.elapsed > 2 && map.hud.slideTime > 1));
		int turns = turns();
		PlayDriver.click(map, wait);
		// Wait advances the turn by exactly one and leaves the ship in its sector.
		assertEquals(turns + 1, turns());
		assertSame(from, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));

		JumpSector target = PlayDriver.sectorInJumpRange();
		assertNotNull(target);
		PlayDriver.touchSector(target);
		PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump)));
		// The wait lasts until the jump's turn is counted on top of the wait's turn.
		PlayDriver.waitUntil(() -> turns() > turns + 1);
		assertSame(target, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		assertSame(target, GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector()));
		// After the jump the map has closed and the HUD is the screen.
		assertTrue(GdxTestApp.run(() -> GameState.instance.getScreen2() == GameState.instance.getHudScreen()));
	}
}
