package fi.braretec.jump.hud;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The touch game on the training map: the HUD's upgrade button opens the upgrade screen laid out from the bone layout
 * (player and outside inventory frames, upgrade buttons), the fitted weapon dragged into the inventory and back into
 * the ship's slot is installed again, and the screen's exit button returns to the HUD.
 */
public class TouchUpgradeScreenTest {

	@Test
	public void upgradeButtonOpensScreenWhereWeaponIsInstalledAndExitReturns() throws Exception {
		// This test does its own touch boot, so the blaster is still fitted in the big slot.
		PlayDriver.startTouchTraining();
		// The HUD must be current and its Inv button on stage before any HUD button is pressed.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
				&& JumpHud.HudButton.Inv.getOnStage()));
		JumpHud3 hud = GdxTestApp.run(() -> (JumpHud3) PlayDriver.field(GameState.instance.getHudScreen(), "hud"));
		PlayDriver.click(GameState.instance.getHudScreen(), (Widget) PlayDriver.field(hud, "inventoryButton"));
		// openScreen waits out the transition and the screen's input delay before any drag.
		UpgradeScreen screen = UpgradeScreenTest.openScreen();
		assertSame(GameState.getActiveShip(), GdxTestApp.run(() -> screen.ship));

		ShipSlotWidget to = UpgradeScreenTest.bigSlot(screen);
		Object blaster = GdxTestApp.run(() -> to.getModule());
		UpgradeScreenTest.dragToHold(screen, to);
		// The dragged blaster ("20") is found by id, not by slot position.
		InventorySlot from = UpgradeScreenTest.slotHolding(screen.playerInventory, "20");
		assertSame(blaster, GdxTestApp.run(() -> from.getItem()));
		PlayDriver.drag(GdxTestApp.run(() -> from.getX()), GdxTestApp.run(() -> from.getY()),
				GdxTestApp.run(() -> to.getX()), GdxTestApp.run(() -> to.getY()));
		// The same object returns to the slot, not a copy.
		assertSame(blaster, GdxTestApp.run(() -> to.getModule()));

		UpgradeScreenTest.closeScreen(screen);
		assertTrue(GdxTestApp.run(() -> GameState.instance.getScreen2() == GameState.instance.getHudScreen()));
	}
}
