package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$DeliverItemParameter;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions$MissionParameter;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * A station's deliver mission on a generated Easy map (seed 12345), in the real PC game: its supply crates lie in
 * nearby sectors, found by their mission item number, and are dragged from space into the hold on the upgrade
 * screen there; once the player holds them, the station's box offers a give button per crate, each press hands one
 * over, and the last completes the mission, whose popup closed gives its reward: the station joins the player as a
 * mercenary for some turns.
 */
public class DeliverMissionTest {

	@Test
	public void deliveredItemsCompleteTheMissionAndGiveItsReward() throws Exception {
		PlayDriver.start(false);
		PlayDriver.pressContinue(PlayDriver.openEasy(12345L));
		// the round's offer is accepted (over the briefing or over the HUD)
		PlayDriver.acceptRoundMission();

		// the start sector's station offers its deliver mission, accepted
		BasicShip station = GdxTestApp.run(() -> {
			// The first station in the start sector, or null if there is none.
			for (SpaceShip s : GameState.instance.starMap.getCurrentSector().getContent().getShips())
				if (s instanceof BasicShip && ((BasicShip) s).isStation())
					return (BasicShip) s;
			return null;
		});
		ShipCommandMenu menu = select(station);
		UpgradeScreenTest.pressWhenStill(PlayDriver.<Widget>field(menu, "missionButton"));
		PlayDriver.click(((DialogPopup) PlayDriver.waitForChild(DialogPopup.class)).yesButton);
		// The round mission comes first, so the deliver mission is the second entry.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> missions().size == 2));
		Missions$Mission deliver = GdxTestApp.run(() -> missions().get(1));
		assertEquals(Missions.MissionType.DeliverObject, deliver.getType());

		// each crate lies in a sector other than the station's; there the upgrade screen shows it in its "In space"
		// row, from where it is dragged into the hold; then the player comes back to the station's sector
		Array<Missions$DeliverItemParameter> crates = GdxTestApp.run(() -> {
			Array<Missions$DeliverItemParameter> all = new Array<Missions$DeliverItemParameter>();
			for (Missions$MissionParameter p : deliver.getParams().getParams())
				all.add((Missions$DeliverItemParameter) p);
			return all;
		});
		JumpSector home = GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector());
		for (Missions$DeliverItemParameter crate : crates) {
			// Crates are found by their mission item id.
			JumpSector at = GdxTestApp.run(() -> GameState.instance.starMap.findSectorOfItem(crate.item.id));
			assertNotNull("crate " + crate.item.id + " lies in a sector", at);
			assertTrue(at != home);
			PlayDriver.jumpTo(at);
			PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
			UpgradeScreen screen = UpgradeScreenTest.openScreen();
			InventorySlot from = GdxTestApp.run(() -> {
				// The shop inventory is the "In space" row; takes the first slot holding this
				// crate.
				for (InventorySlot slot : screen.shopInventory.slots)
					if (slot.getItem() != null && crate.item.id.equals(slot.getItem().getItemIdentifier()))
						return slot;
				return null;
			});
			InventorySlot to = GdxTestApp.run(() -> {
				// The first empty hold slot; a full hold leaves null here.
				for (InventorySlot slot : screen.playerInventory.slots)
					if (slot.getItem() == null)
						return slot;
				return null;
			});
			PlayDriver.drag(GdxTestApp.run(() -> from.getX()), GdxTestApp.run(() -> from.getY()),
					GdxTestApp.run(() -> to.getX()), GdxTestApp.run(() -> to.getY()));
			UpgradeScreenTest.closeScreen(screen);
		}
		assertTrue("the player holds the crates", GdxTestApp.run(() -> crates.first().playerHasItem()));
		PlayDriver.jumpTo(home);

		// the station's box gives one crate per press
		for (Missions$DeliverItemParameter crate : crates) {
			// The menu can close after a give, so the station is selected again.
			if (!GdxTestApp.run(() -> menu.isOpen() && menu.getSelectedShip() == station))
				select(station);
			// The give button is read by reflection on every pass; it must exist and be among the
			// menu's buttons before it is pressed.
			PlayDriver.waitUntil(() -> GdxTestApp.run(() -> PlayDriver.field(crate, "giveItem") != null
					&& menu.getButtons().contains(PlayDriver.field(crate, "giveItem"), true)));
			UpgradeScreenTest.pressWhenStill(PlayDriver.<Widget>field(crate, "giveItem"));
			PlayDriver.waitUntil(() -> GdxTestApp.run(() -> crate.isDone()));
		}
		DialogPopup done = (DialogPopup) PlayDriver.waitForChild(DialogPopup.class);
		assertEquals(DialogPopup.DialogPopupType.MissionCompleted, PlayDriver.field(done, "type"));
		assertEquals(1, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.missionsCompleted));
		// Before the popup is closed the station is not following yet; the reward comes with the
		// close.
		assertFalse(GdxTestApp.run(() -> station.getAiScript().isFollowing()));
		PlayDriver.click(done.yesButton);
		// the station's reward is itself: it joins the player as a mercenary for some turns (MercenaryRewardProvider)
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> station.getAiScript().isFollowing()));
		// The mercenary reward lasts at least three turns.
		assertTrue(GdxTestApp.run(() -> station.getAiScript().getMercenaryTurns() >= 3));
	}

	/** Clicks the ship with the left mouse (zoomed out to stand clear of the edges) and waits for its command menu. */
	private static ShipCommandMenu select(BasicShip ship) throws Exception {
		BaseScreen top = PlayDriver.deepestChild();
		// A click must land on the HUD itself; any screen over it would take the click.
		assertTrue("nothing over the HUD, showing " + top, top == GdxTestApp.run(() -> GameState.instance.getHudScreen()));
		UpgradeScreenTest.clickShip(ship, 0);
		ShipCommandMenu menu = GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance, "hudLayer"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.isOpen() && menu.getSelectedShip() == ship));
		return menu;
	}

	private static Array<Missions$Mission> missions() {
		// The mission list is read by reflection from the star map.
		return PlayDriver.field(GameState.instance.starMap, "missions");
	}
}
