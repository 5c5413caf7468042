/*
 * Gives orders and pointer actions through the installed input processor in a running training
 * game and checks how the HUD responds. clickWorld and orderAt turn world points into layout
 * coordinates for PlayDriver, and BattleTest also uses orderAt to chase an enemy. All tests share
 * one game session, started once in boot.
 */
package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;

import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.items.ItemFloatingInSpace;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PC orders in the real game on the training map e1_1 (PC build): the player's ship is selected with a left click on
 * it (DesktopHud through the installed input handler, JumpKeys.Select = mouse 1) and a right click elsewhere
 * (JumpKeys.Action = mouse 2) gives it a move order: the ship flies toward that point. The camera keys pan the view.
 * A faction cruiser's blueprint crate that the ship scoops up counts toward the ship linked to it, named in the note.
 */
public class PcOrdersTest {

	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(false);
		PlayDriver.startTraining();
		PlayDriver.skipTalksUntilHud();
	}

	public static void clickWorld(float x, float y, int button) throws Exception {
		float[] at = PlayDriver.worldToLayout(x, y);
		PlayDriver.clickAt(at[0], at[1], button);
	}

	/**
	 * A right click at a point of the sector's world where it stands clear of the HUD's bars and buttons (a press on a
	 * button opens its screen); else the view is zoomed out a step, as a player does to reach it.
	 */
	public static void orderAt(float x, float y) throws Exception {
		float[] at = PlayDriver.worldToLayout(x, y);
		// Example: a target at layout (1100, 300) lies outside the box, so the view zooms out one
		// step and the caller's next poll tries again at the new layout position.
		if (at[0] > 200 && at[0] < 1080 && at[1] > 150 && at[1] < 570)
			PlayDriver.clickAt(at[0], at[1], Buttons.RIGHT);
		else
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().scrolled(0, 1));
	}

	@Test
	public void leftClickSelectsTheShipRightClickSendsIt() throws Exception {
		BasicShip ship = GdxTestApp.run(() -> GameState.getActiveShip());
		float x = GdxTestApp.run(() -> ship.getX()), y = GdxTestApp.run(() -> ship.getY());
		clickWorld(x, y, Buttons.LEFT);
		assertEquals(1, (int) GdxTestApp.run(() -> DesktopHud.instance.selector.getEntries().size));
		assertTrue(GdxTestApp.run(() -> DesktopHud.instance.selector.getEntries().first().getShip() == ship));

		float tx = x + 300, ty = y + 100;
		clickWorld(tx, ty, Buttons.RIGHT);
		// game time is capped at 0.033 s a frame, so a loaded machine's slow frames move the ship less per second
		float before = (float) Math.hypot(tx - x, ty - y);
		// The target is offset (300, 100), about 316.2 away, so the wait ends once the distance
		// drops below about 216.2.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> (float) Math.hypot(tx - ship.getX(), ty - ship.getY())) < before - 100);
	}

	@Test
	public void thePointerOverTheScrapCounterShowsItsTooltip() throws Exception {
		CurrencyHud counters = GdxTestApp.run(() -> DesktopHud.instance.infoPanel);
		float x = GdxTestApp.run(() -> counters.getLeftX() + 65), y = GdxTestApp.run(() -> counters.getBaseY() - 10);
		int sx = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(x - Settings2.screenOffsetX));
		// Screen y counts from the top, hence the subtraction from the screen height.
		int sy = GdxTestApp.run(() -> Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(y - Settings2.screenOffsetY));
		// The pointer is only moved, not clicked; mouseMoved alone sets the tooltip.
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().mouseMoved(sx, sy));
		assertEquals(JumpGame.texts.numberToText(1332), GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance.getCursor(), "tooltipText")));
		// 200 pixels further down the screen the pointer has left the counter, and the tooltip
		// text is cleared to null.
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().mouseMoved(sx, sy + 200));
		assertEquals(null, GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance.getCursor(), "tooltipText")));
	}

	/** Held W pans the sector's camera up and held D to the right (the keys reach the HUD through GameInput). */
	@Test
	public void theCameraKeysPanTheView() throws Exception {
		for (int key : new int[] { Keys.W, Keys.D }) {
			// Each key is measured from the camera position taken just before it is pressed, and
			// it must move the camera more than 100.
			float[] before = GdxTestApp.run(() -> new float[] { DesktopHud.instance.renderer.getCameraX(), DesktopHud.instance.renderer.getCameraY() });
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyDown(key));
			try {
				PlayDriver.waitUntil(() -> GdxTestApp.run(() -> key == Keys.W ? DesktopHud.instance.renderer.getCameraY() > before[1] + 100
						: DesktopHud.instance.renderer.getCameraX() > before[0] + 100));
			} finally {
				// The key is released in finally so that a failed wait does not leave it held for
				// the following tests.
				GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyUp(key));
			}
		}
	}

	@Test
	public void aScoopedCruiserCrateCountsTowardItsShip() throws Exception {
		int before = GdxTestApp.run(() -> JumpGame.saveGame.unlockables.getShards("1066"));
		GdxTestApp.run(() -> {
			ItemFloatingInSpace crate = new ItemFloatingInSpace(ItemFloatingInSpace.Type.BP, 851);
			// The crate is placed on the ship itself so it is scooped without a move order.
			crate.setPosition(GameState.getActiveShip().getX(), GameState.getActiveShip().getY());
			EntityManager.instance.addItem(crate);
			return null;
		});
		// The shard count before the scoop sets the expected note: 3 before gives Trolgar cruiser
		// 4 / 10.
		String note = "Trolgar cruiser " + (before + 1) + " / 10";
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> String.valueOf(GameState.instance.getMessages().getCurrent())).startsWith(note));
		// The count itself must rise by exactly one, not just the number shown in the note.
		assertEquals(before + 1, (int) GdxTestApp.run(() -> JumpGame.saveGame.unlockables.getShards("1066")));
	}
}
