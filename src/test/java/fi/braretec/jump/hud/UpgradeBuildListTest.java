package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game on the training map e1_1 (PC): on the upgrade screen the blaster is dragged out of the ship's big slot
 * into the inventory and the emptied slot is pressed, its build list offers the human items for that slot, the cheapest
 * is chosen and bought with the buy button; its price in scrap is paid and it is installed in the slot.
 */
public class UpgradeBuildListTest {

	@Test
	public void emptySlotOpensBuildListWhereBoughtItemIsInstalledForItsPrice() throws Exception {
		// This test does its own boot, so the big slot still holds the blaster that is dragged out
		// next.
		PlayDriver.playTraining();
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
				&& JumpHud.HudButton.Inv.getOnStage()));
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		UpgradeScreen screen = UpgradeScreenTest.openScreen();
		ShipSlotWidget slot = UpgradeScreenTest.bigSlot(screen);
		UpgradeScreenTest.dragToHold(screen, slot);
		// Only an empty slot is pressed here; the build list is checked through buildScreen
		// becoming set.
		PlayDriver.touchAt(GdxTestApp.run(() -> slot.getX()), GdxTestApp.run(() -> slot.getY()));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.buildScreen != null));
		// Takes the first entry, or null for an empty list, which the assert below reports with
		// its message.
		UpgradeItemEntry entry = GdxTestApp.run(() -> screen.buildScreen.list.getItems().size > 0
				? (UpgradeItemEntry) screen.buildScreen.list.getItem(0) : null);
		assertNotNull("the build list offers an item for the big slot", entry);
		int price = GdxTestApp.run(() -> entry.item.getValue());
		int before = UpgradeScreenTest.scrap();
		// The scrap must cover the price; an unaffordable buy is refused (see UpgradeScreenTest.d)
		// and the checks below would fail.
		assertTrue(before >= price);
		// A touch at the entry's second corner selects it, as the next check confirms.
		PlayDriver.touchAt(GdxTestApp.run(() -> entry.getX2()), GdxTestApp.run(() -> entry.getY2()));
		assertTrue(GdxTestApp.run(() -> entry.selected));
		PlayDriver.click(GdxTestApp.run(() -> screen.buildScreen.messageBox.getYesButton()));
		// buildScreen going back to null marks the purchase as done.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.buildScreen == null));
		assertEquals(before - price, UpgradeScreenTest.scrap());
		// The slot holds the very item the list offered.
		assertSame(GdxTestApp.run(() -> entry.item), GdxTestApp.run(() -> slot.getModule()));
	}
}
