/*
 * Walks the real game through the upgrade screen in one shared session. Each test leans on what
 * the previous ones left behind, so JUnit's name order (a, aa, b, c…) is the running order, and
 * running one test alone breaks the chain. Every read or change of game objects goes through
 * GdxTestApp.run, and input is fed through PlayDriver's click, touch and drag helpers in layout
 * coordinates. Small helpers find the screen once it has settled, look up slots by item id, gather
 * every ship and bring a ship into clickable view. The state carried from test to test includes
 * the bought item "61", the scrap balance, the wingman and the raider.
 */
package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.ShipSlot;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.items.Targetable;
import fi.braretec.space.items.Turret;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The real game on the training map e1_1 (PC), one boot for the whole walk, in name order: the HUD's engineering button
 * opens the upgrade screen; an upgrade module put in the inventory is taken on the next opening, with a dialog showing
 * the last message, and its points are added; the ship's fitted weapon is dragged into the inventory and back into its
 * slot; the trade station of the start sector is clicked, its command menu's trade button opens its shop, a cheap item is bought for its price in scrap, an
 * expensive one is refused and the bought one is sold back for what the trade dialog shows (and bought again); its
 * the wingman who joined on the first close is reached with the screen's ship arrows; the laser's upgrade is bought
 * with upgrade points; dropped on the sell icon it is scrapped for the amount the dialog shows (which
 * calls in a raider); focus fire chosen from the command menu on the raider locks the ship's energy weapons on it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpgradeScreenTest {

	/**
	 * Runs once for the whole class: a fresh PC start into training with play begun. It then waits
	 * until the HUD screen shows with its inventory button on stage, so the first click lands on a
	 * live HUD.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.playTraining();
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen
				&& JumpHud.HudButton.Inv.getOnStage()));
	}

	static UpgradeScreen openScreen() throws Exception {
		// Waits until the state's second screen is an UpgradeScreen that has finished its
		// transition. Callers must already have done whatever opens the screen, or this times out
		// after 30 seconds.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof UpgradeScreen
				&& !GameState.instance.getScreen2().isTransitioning()));
		UpgradeScreen screen = GdxTestApp.run(() -> (UpgradeScreen) GameState.instance.getScreen2());
		Thread.sleep(700); // the screen ignores input for its first half second
		return screen;
	}

	static void closeScreen(UpgradeScreen screen) throws Exception {
		// Returns only once the HUD screen is back, so the next step starts from the HUD.
		PlayDriver.click(GdxTestApp.run(() -> screen.exitButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() instanceof JumpHudScreen));
	}

	static int scrap() throws Exception {
		// Reads the active ship's inventory shield count, which every buy, sell and scrap check
		// here uses as the scrap balance.
		return GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount());
	}

	static InventorySlot slotHolding(UpgradeSlotPanel panel, String itemId) throws Exception {
		// Gives the first slot whose item has the given id and passes over empty slots; null means
		// no slot holds it, which is how the tests check that an item has left a panel.
		return GdxTestApp.run(() -> {
			for (InventorySlot slot : panel.slots)
				if (slot.getItem() != null && itemId.equals(slot.getItem().getItemId()))
					return slot;
			return null;
		});
	}

	static ShipSlotWidget bigSlot(UpgradeScreen screen) throws Exception {
		return GdxTestApp.run(() -> {
			// Gives the screen's first ship-slot widget of type Big, or null; the tests expect
			// item "20" fitted there.
			for (UpgradeHudElement e : screen.slotItems)
				if (e instanceof ShipSlotWidget && ((ShipSlotWidget) e).slot.getType() == ShipSlot.Type.Big)
					return (ShipSlotWidget) e;
			return null;
		});
	}

	static com.badlogic.gdx.utils.Array<SpaceShip> ships() {
		// Flattens every entity group of the entity manager into a new array; it reads game state
		// directly, so it is only called inside GdxTestApp.run.
		com.badlogic.gdx.utils.Array<SpaceShip> all = new com.badlogic.gdx.utils.Array<SpaceShip>();
		for (com.badlogic.gdx.utils.Array<SpaceShip> group : GameState.instance.entityManager.getEntityGroups())
			all.addAll(group);
		return all;
	}

	/** Zooms out with the mouse wheel until the ship stands clear of the screen's edges and the HUD bars, then clicks it. */
	static void clickShip(SpaceShip ship, int button) throws Exception {
		float[] at = PlayDriver.worldToLayout(GdxTestApp.run(() -> ship.getX()), GdxTestApp.run(() -> ship.getY()));
		// Each pass scrolls one wheel step, waits 600 ms for the view to change and reads the
		// ship's layout position again. The 200..1080 by 150..570 window keeps the click off the
		// edges and HUD bars; a ship at x 1150 fails the x < 1080 test, so one more step is taken.
		// After 20 passes the click is given wherever the ship stands.
		for (int i = 0; i < 20 && !(at[0] > 200 && at[0] < 1080 && at[1] > 150 && at[1] < 570); i++) {
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().scrolled(0, 1));
			Thread.sleep(600);
			at = PlayDriver.worldToLayout(GdxTestApp.run(() -> ship.getX()), GdxTestApp.run(() -> ship.getY()));
		}
		PlayDriver.clickAt(at[0], at[1], button);
	}

	/** Drags the item fitted in a ship's slot into the first slot of the screen's inventory panel. */
	static void dragToHold(UpgradeScreen screen, ShipSlotWidget slot) throws Exception {
		// Targets the panel's first slot whether or not it is empty, so the dragged item is
		// dropped there.
		InventorySlot free = GdxTestApp.run(() -> screen.playerInventory.slots.first());
		PlayDriver.drag(GdxTestApp.run(() -> slot.getX()), GdxTestApp.run(() -> slot.getY()),
				GdxTestApp.run(() -> free.getX()), GdxTestApp.run(() -> free.getY()));
	}

	/** A station's box stands by it, which the camera's easing still moves after a zoom: pressed once it stands still. */
	static void pressWhenStill(Widget button) throws Exception {
		// Samples the position, waits 300 ms and samples again; the wait ends only when both reads
		// match exactly, so the click hits the box where it is drawn.
		PlayDriver.waitUntil(() -> {
			float[] at = GdxTestApp.run(() -> new float[] {button.getX(), button.getY()});
			Thread.sleep(300);
			return GdxTestApp.run(() -> button.getX() == at[0] && button.getY() == at[1]);
		});
		PlayDriver.click(button);
	}

	@Test
	public void a_engineeringButtonOpensUpgradeScreenOfActiveShip() throws Exception {
		// The engineering button is kept private by DesktopHud and is read by reflection.
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		UpgradeScreen screen = openScreen();
		// The screen must show the active ship itself, not a follower.
		assertSame(GameState.getActiveShip(), GdxTestApp.run(() -> screen.ship));
		ShipSlotWidget big = bigSlot(screen);
		assertEquals("the player's blaster is fitted", "20", GdxTestApp.run(() -> big.getModule().getItemId()));
	}

	@Test
	public void aa_upgradeModuleInInventoryShowsTheCurrentMessageAndGivesItsPoints() throws Exception {
		// The screen left open by the previous test is picked up and closed, which returns to the
		// HUD before the module is added.
		closeScreen(openScreen());
		// On the game thread: shows text note 799, builds item "1022" for the human side and adds
		// it to the inventory, so that the next opening consumes it.
		Targetable module = GdxTestApp.run(() -> {
			GameState.showTextNote(799, null);
			Targetable m = fi.braretec.space.entities.ShipInventory.buildItem(
					fi.braretec.jump.data.JumpDataParser.getItem("1022"), fi.braretec.jump.SideRegistry.human);
			GameState.getActiveShip().getInventory().addItem(m);
			return m;
		});
		// Points before the opening; the module must raise them by exactly 5, so 10 before means
		// 15 after.
		int points = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount());
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		// With the module in the inventory the opening brings up a dialog, which stands as the
		// deepest child screen.
		PlayDriver.waitUntil(() -> PlayDriver.deepestChild() instanceof DialogPopup);
		DialogPopup popup = (DialogPopup) PlayDriver.deepestChild();
		// The shown text is the private text of the dialog's first ThinTextItem element, or null
		// when it has none.
		String shown = GdxTestApp.run(() -> {
			for (Object e : (com.badlogic.gdx.utils.Array<?>) PlayDriver.field(popup, "elements"))
				if (e instanceof ThinTextItem)
					return PlayDriver.field(e, "text");
			return null;
		});
		// Must match note 799, the note shown just before the module was added.
		assertEquals(GdxTestApp.run(() -> fi.braretec.jump.txts.Texts.numberToText(799)), shown);
		// The module is consumed: the very object is no longer in the inventory.
		assertFalse(GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getItems().contains(module, true)));
		assertEquals(points + 5, (int) GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount()));
		// Answering yes lets the upgrade screen come up; the fitted item must not be disturbed by
		// the module.
		PlayDriver.click(popup, GdxTestApp.run(() -> popup.yesButton));
		ShipSlotWidget big = bigSlot(openScreen());
		assertNotNull("the blaster stays in its slot", GdxTestApp.run(() -> big.getModule()));
	}

	@Test
	public void b_inventoryWeaponDraggedIntoShipSlotIsInstalled() throws Exception {
		// Moves the fitted item out and back, checking both the widget's module and the ship
		// slot's item so that screen and ship agree.
		UpgradeScreen screen = openScreen();
		ShipSlotWidget to = bigSlot(screen);
		Targetable blaster = GdxTestApp.run(() -> to.getModule());
		dragToHold(screen, to);
		// After the drag the big slot is empty, and the same object, not a copy, sits in the
		// inventory panel.
		assertNull(GdxTestApp.run(() -> to.getModule()));
		InventorySlot from = slotHolding(screen.playerInventory, "20");
		assertSame(blaster, GdxTestApp.run(() -> from.getItem()));
		PlayDriver.drag(GdxTestApp.run(() -> from.getX()), GdxTestApp.run(() -> from.getY()),
				GdxTestApp.run(() -> to.getX()), GdxTestApp.run(() -> to.getY()));
		assertSame(blaster, GdxTestApp.run(() -> to.getModule()));
		assertSame(blaster, GdxTestApp.run(() -> to.slot.getItem()));
		// Once refitted, no inventory slot holds item "20" any longer.
		assertNull(slotHolding(screen.playerInventory, "20"));
		closeScreen(screen);
	}

	static UpgradeScreen openStationShop() throws Exception {
		// The first ScriptedShip among all ships is taken as the start sector's trade station.
		// Selecting it through the command menu and pressing its trade button opens the screen in
		// shop mode.
		ScriptedShip station = GdxTestApp.run(() -> {
			for (SpaceShip s : ships())
				if (s instanceof ScriptedShip)
					return (ScriptedShip) s;
			return null;
		});
		assertNotNull("the trade station of sector 0", station);
		ShipCommandMenu menu = GdxTestApp.run(() -> GameState.instance.getHudScreen().getInfoPanel());
		// a click that also catches the wingman flying by selects nothing: clicked again
		for (int i = 0; i < 10 && !GdxTestApp.run(() -> menu.isOpen() && menu.selectedShip == station); i++) {
			clickShip(station, Buttons.LEFT);
			Thread.sleep(700);
		}
		// If all ten clicks missed, this waits the usual 30 seconds and fails there.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.isOpen() && menu.selectedShip == station));
		pressWhenStill(GdxTestApp.run(() -> menu.tradeButton));
		UpgradeScreen screen = openScreen();
		// The shop's trade target must be the very object the station returns from
		// getTotalShieldCapacity.
		assertSame(GdxTestApp.run(() -> station.getTotalShieldCapacity()), GdxTestApp.run(() -> screen.tradeTarget));
		return screen;
	}

	@Test
	public void c_buyingInShopTakesPriceInScrapAndPutsItemInInventory() throws Exception {
		UpgradeScreen screen = openStationShop();
		// The price is the item's value, and the scrap held must cover it.
		InventorySlot offer = slotHolding(screen.shopInventory, "61");
		assertNotNull("the station offers its light laser", offer);
		int price = GdxTestApp.run(() -> offer.getItem().getValue());
		int before = scrap();
		int points = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount());
		assertTrue(before >= price);
		// Touching a shop slot selects it in the drag controller and opens the trade box; shopItem
		// confirms the selection before yes is pressed.
		PlayDriver.touchAt(GdxTestApp.run(() -> offer.getX()), GdxTestApp.run(() -> offer.getY()));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.shopItem == offer));
		// the trade box's upgrade points are what the purchase takes
		int shownPoints = GdxTestApp.run(() -> ((UpgradeCostPopup) PlayDriver.field(screen.dragController, "cursor")).getPoints());
		PlayDriver.click(GdxTestApp.run(() -> screen.dragController.yesButton));
		// The purchase clears shopItem; the pause lets the inventory settle before scrap is read,
		// so 100 scrap and a price of 30 must leave 70.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.shopItem == null));
		Thread.sleep(300);
		assertEquals(before - price, scrap());
		assertEquals(points + shownPoints, (int) GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount()));
		assertNotNull(slotHolding(screen.playerInventory, "61"));
		// The first item of the panel's entity must also be in the ship's inventory, so the panel
		// shows the ship's real inventory.
		assertTrue(GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getItems()
				.contains(screen.playerInventory.entity.getItems().first(), true)));
		// A bought item leaves the shop, so its id is no longer offered there.
		assertNull(slotHolding(screen.shopInventory, "61"));
	}

	@Test
	public void d_buyingWithoutEnoughScrapIsRefused() throws Exception {
		// The shop is still open from the previous test and is simply picked up again.
		UpgradeScreen screen = openScreen();
		InventorySlot offer = slotHolding(screen.shopInventory, "20");
		assertNotNull("the station offers a blaster", offer);
		int before = scrap();
		// The item must cost more than the scrap held, so that the yes press has to be refused.
		assertTrue(before < GdxTestApp.run(() -> offer.getItem().getValue()));
		PlayDriver.touchAt(GdxTestApp.run(() -> offer.getX()), GdxTestApp.run(() -> offer.getY()));
		PlayDriver.click(GdxTestApp.run(() -> screen.dragController.yesButton));
		// Nothing is taken, and the item stays on offer.
		assertEquals(before, scrap());
		assertNotNull(slotHolding(screen.shopInventory, "20"));
	}

	@Test
	public void e_sellingItemToStationPaysWhatTheDialogShows() throws Exception {
		UpgradeScreen screen = openScreen();
		// the refused blaster is still chosen: touched again, the trade dialog lets go of it
		InventorySlot refused = slotHolding(screen.shopInventory, "20");
		PlayDriver.touchAt(GdxTestApp.run(() -> refused.getX()), GdxTestApp.run(() -> refused.getY()));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.shopItem == null));
		InventorySlot owned = slotHolding(screen.playerInventory, "61");
		Targetable laser = GdxTestApp.run(() -> owned.getItem());
		int before = scrap();
		PlayDriver.touchAt(GdxTestApp.run(() -> owned.getX()), GdxTestApp.run(() -> owned.getY()));
		// Touching an owned item selects it as playerItem; the trade box then shows the sell price
		// through the cursor's getScrap.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.playerItem == owned));
		int shown = GdxTestApp.run(() -> ((UpgradeCostPopup) PlayDriver.field(screen.dragController, "cursor")).getScrap());
		assertTrue(shown > 0);
		PlayDriver.click(GdxTestApp.run(() -> screen.dragController.yesButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.playerItem == null));
		Thread.sleep(300);
		// Paid exactly what the box showed: with 50 held and 12 shown, 62 are expected.
		assertEquals(before + shown, scrap());
		assertNull(slotHolding(screen.playerInventory, "61"));
		assertFalse(GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getItems().contains(laser, true)));
		// The same sold object now sits in the station's inventory.
		assertTrue(GdxTestApp.run(() -> screen.tradeTarget.getItems().contains(laser, true)));

		// bought back for the next steps
		InventorySlot offer = slotHolding(screen.shopInventory, "61");
		PlayDriver.touchAt(GdxTestApp.run(() -> offer.getX()), GdxTestApp.run(() -> offer.getY()));
		PlayDriver.click(GdxTestApp.run(() -> screen.dragController.yesButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.dragController.shopItem == null));
		Thread.sleep(300);
		assertNotNull(slotHolding(screen.playerInventory, "61"));
		// After the buy-back, the no button is pressed before the exit button.
		PlayDriver.click(GdxTestApp.run(() -> screen.dragController.noButton));
		closeScreen(screen);
	}

	@Test
	public void f_arrowsSwitchUpgradeScreenToFleetShipAndBack() throws Exception {
		// the first close of the engineering screen on e1_1 brings in a wingman (sector 0 triggers: spawn + join party)
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.getActiveShip().getFollowers() != null
				&& GameState.getActiveShip().getFollowers().size > 0));
		// The active ship's first follower is the ship the arrows must reach.
		BasicShip wingman = GdxTestApp.run(() -> (BasicShip) GameState.getActiveShip().getFollowers().first());
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		UpgradeScreen screen = openScreen();
		assertSame(GameState.getActiveShip(), GdxTestApp.run(() -> screen.ship));
		// NextShip switches both the screen's ship and its inventory panel to the wingman.
		PlayDriver.click(screen, GdxTestApp.run(() -> screen.getButton(UpgradeScreen.UpgradeScreenButton.NextShip)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.ship == wingman));
		assertSame(GdxTestApp.run(() -> wingman.getInventory()), GdxTestApp.run(() -> screen.playerInventory.entity));
		// the other arrow steps back to the player's own ship
		Thread.sleep(700);
		PlayDriver.click(screen, GdxTestApp.run(() -> screen.getButton(UpgradeScreen.UpgradeScreenButton.PrevShip)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.ship == GameState.getActiveShip()));
		Thread.sleep(700);
		closeScreen(screen);
	}

	@Test
	public void g_upgradingItemSpendsUpgradePointsAndRaisesItsLevel() throws Exception {
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		UpgradeScreen screen = openScreen();
		InventorySlot laser = slotHolding(screen.playerInventory, "61");
		Targetable item = GdxTestApp.run(() -> laser.getItem());
		int points = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount());
		// The item's upgrade cost must not exceed the points held.
		int cost = GdxTestApp.run(() -> item.getUpgradeCost());
		assertTrue(points >= cost);
		PlayDriver.touchAt(GdxTestApp.run(() -> laser.getX()), GdxTestApp.run(() -> laser.getY()));
		// Touching the item adds an upgrade view, and the newest view (the array's last) must
		// refer to it.
		UpgradeItemView view = GdxTestApp.run(() -> screen.upgradeButtons.peek());
		assertSame(item, GdxTestApp.run(() -> view.itemRef));
		// The view's private widget is read by reflection and pressed; the screen's Upgrade button
		// then joins the stage.
		PlayDriver.click((Widget) PlayDriver.field(view, "widget"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.getStage().getActors()
				.contains(screen.getButton(UpgradeScreen.UpgradeScreenButton.Upgrade), true)));
		PlayDriver.click(GdxTestApp.run(() -> screen.getButton(UpgradeScreen.UpgradeScreenButton.Upgrade)));
		// One upgrade gives level 1; with 20 points and a cost of 8, 12 must remain.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> item.getLevel() == 1));
		assertEquals(points - cost, (int) GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount()));
		// The view's own upgrade entry reports the new level too.
		assertEquals(1, (int) GdxTestApp.run(() -> view.upgrade.getLevel()));
		closeScreen(screen);
	}

	@Test
	public void h_scrappingItemRefundsAmountShown() throws Exception {
		PlayDriver.click((Widget) PlayDriver.field(DesktopHud.instance, "engineeringButton"));
		UpgradeScreen screen = openScreen();
		InventorySlot laser = slotHolding(screen.playerInventory, "61");
		assertNotNull(laser);
		int before = scrap();
		// Drops the item on the point the screen keeps privately in cursorX and cursorY, which
		// raises a dialog with the refund.
		PlayDriver.drag(GdxTestApp.run(() -> laser.getX()), GdxTestApp.run(() -> laser.getY()),
				(Float) PlayDriver.field(screen, "cursorX"), (Float) PlayDriver.field(screen, "cursorY"));
		BaseScreen dialog = PlayDriver.waitForChild(DialogPopup.class);
		Thread.sleep(500);
		// The refund shown is the valueText of the dialog's first MissionRowLabel.
		Object row = GdxTestApp.run(() -> {
			for (Object e : (com.badlogic.gdx.utils.Array<?>) PlayDriver.field(dialog, "elements"))
				if (e instanceof MissionRowLabel)
					return e;
			return null;
		});
		int shown = Integer.parseInt(PlayDriver.field(row, "valueText"));
		assertTrue(shown > 0);
		PlayDriver.click(GdxTestApp.run(() -> ((DialogPopup) dialog).yesButton));
		// Waits until the dialog has gone or the screen has stopped transitioning before scrap is
		// read.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> screen.childScreen == null || !screen.isTransitioning()));
		// Scrap grows by exactly the amount shown.
		assertEquals(before + shown, scrap());
		assertNull(slotHolding(screen.playerInventory, "61"));
		closeScreen(screen);
	}

	@Test
	public void i_focusFireFromCommandMenuLocksEnergyWeaponsOnTarget() throws Exception {
		BasicShip raider = null;
		// Polls for up to 20 seconds for a BasicShip of another owner that is not a ScriptedShip;
		// the scrapping in the previous test is what calls one in.
		float end = GdxTestApp.time() + 20;
		while (raider == null && GdxTestApp.time() < end) {
			raider = GdxTestApp.run(() -> {
				for (SpaceShip s : ships())
					if (s instanceof BasicShip && s.owner != GameState.getActiveShip().owner && !(s instanceof ScriptedShip))
						return (BasicShip) s;
				return null;
			});
			Thread.sleep(200);
		}
		assertNotNull("the raider the scrapping called in", raider);
		BasicShip target = raider;
		// the game is paused (Space) so that the fight does not end before the orders are given
		PlayDriver.key(Keys.SPACE);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.isPaused()));
		ShipCommandMenu menu = GdxTestApp.run(() -> GameState.instance.getHudScreen().getInfoPanel());
		// the clicks are given again where the menu has not come up for the raider (a click taken while the view
		// still eased after the zoom)
		for (int tries = 1;; tries++) {
			clickShip(GameState.getActiveShip(), Buttons.LEFT);
			clickShip(target, Buttons.RIGHT);
			// A miss within 5 seconds is retried, and the third miss is rethrown so that it fails
			// the test.
			try {
				PlayDriver.waitUntil(5, () -> GdxTestApp.run(() -> menu.isOpen() && menu.selectedShip == target));
				break;
			} catch (AssertionError missed) {
				if (tries == 3)
					throw missed;
			}
		}
		PlayDriver.click(GdxTestApp.run(() -> menu.focusEnergyButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.focusEnergyTarget == target));
		// The first Turret of the active ship with item id "20"; the focus is checked on its
		// private state.
		Turret blaster = GdxTestApp.run(() -> {
			for (Targetable t : GameState.getActiveShip().getItems())
				if (t instanceof Turret && "20".equals(t.getItemId()))
					return (Turret) t;
			return null;
		});
		// the focus locks the energy turret on the raider (kept while it lives; fired on once it is in range)
		assertSame(target, GdxTestApp.run(() -> PlayDriver.field(blaster, "lastTargetShip")));
		// The focus order also clears the turret's holdFire flag.
		assertFalse((Boolean) GdxTestApp.run(() -> PlayDriver.field(blaster, "holdFire")));
	}

}
