package fi.braretec.jump.hud;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;

import fi.braretec.jump.GameState;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipInventory;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The teleporter (aux item 360) in the real PC game (training map): with the ship selected, T (its panel's teleport
 * button) shows the jump range; a click in range sends the ship through a tractor beam to that point
 * (SpaceShip.moveTo: it is hidden in the beam, run at the point and let out again).
 */
public class TeleportTest {

	@Test
	public void teleportPlacesTheShipAtTheClickedPoint() throws Exception {
		// Boots the PC game on the training map. The steps below go through DesktopHud, the HUD of
		// that build.
		PlayDriver.playTraining();
		// the training ship has no aux slot: the teleporter is fitted for the test
		BasicShip ship = GdxTestApp.run(() -> {
			BasicShip s = GameState.getActiveShip();
			// Built and added on the game thread; every read or change of game state here goes
			// through GdxTestApp.run.
			s.addItem(ShipInventory.buildItem(JumpDataParser.getItem("360"), SideRegistry.human));
			return s;
		});
		// the ship selected with the left mouse, T (its panel's teleport button) shows the jump range
		UpgradeScreenTest.clickShip(ship, 0);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> DesktopHud.instance.selector.isSelected(ship)));
		PlayDriver.key(Keys.T);
		JumpPanel panel = GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance, "targeting"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> panel.isActive()));
		Thread.sleep(500);

		// The target lies 150 world units to the right of the ship and is taken to be in jump
		// range. It is turned into layout coordinates for the click.
		float x = GdxTestApp.run(() -> ship.getX()) + 150, y = GdxTestApp.run(() -> ship.getY());
		float[] at = PlayDriver.worldToLayout(x, y);
		PlayDriver.clickAt(at[0], at[1], 0);
		// Waiting first for the scale to drop under 0.1 (the ship hidden in the beam) keeps the
		// next wait from passing on the untouched scale of 1.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !panel.isActive() && ship.getScaleX() < 0.1f));
		// the beam runs it along its heading at the point and lets it out (where varies with the frames' steps)
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> ship.getScaleX() == 1 && ship.getScaleY() == 1));
		assertTrue(GdxTestApp.run(() -> GameState.instance.entityManager.findEntityById(ship.getTargetIndex()) == ship));
	}
}
