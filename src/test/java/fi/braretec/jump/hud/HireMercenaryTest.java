package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A mercenary on a generated Easy map (seed 3, one waits in sector 3), in the real PC game: its box offers the hire
 * button, whose dialog prices its turns at its pay per turn; yes pays that in scrap and the mercenary follows the
 * player: it jumps along to the player's next sectors.
 */
public class HireMercenaryTest {

	@Test
	public void hiredMercenaryIsPaidInScrapAndFollows() throws Exception {
		PlayDriver.start(false);
		// With seed 3, a mercenary waits in sector 3.
		PlayDriver.pressContinue(PlayDriver.openEasy(3L));
		// the round's offer is accepted
		PlayDriver.acceptRoundMission();
		// the player has earned some scrap
		GdxTestApp.run(() -> {
			// This gives the 500 scrap that the hire is paid from.
			GameState.getActiveShip().getInventory().addShields(500);
			return null;
		});
		// The start sector is kept so the ship can jump back to it later.
		JumpSector start = GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector());
		PlayDriver.jumpTo(GdxTestApp.run(() -> GameState.instance.starMap.getSector("3")));
		// The mercenary is the sector's BasicShip with an active AI script; the result is null if
		// there is none.
		BasicShip mercenary = GdxTestApp.run(() -> {
			for (SpaceShip s : GameState.instance.starMap.getCurrentSector().getContent().getShips())
				if (s instanceof BasicShip && ((BasicShip) s).getAiScript() != null && ((BasicShip) s).getAiScript().isActive())
					return (BasicShip) s;
			return null;
		});
		assertNotNull("a mercenary for hire in sector 3", mercenary);

		// its box's hire button opens the hire dialog: the price it shows is the turns it shows at the mercenary's pay
		UpgradeScreenTest.clickShip(mercenary, 0);
		ShipCommandMenu menu = GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance, "hudLayer"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.isOpen() && menu.getSelectedShip() == mercenary));
		PlayDriver.click(PlayDriver.<Widget>field(menu, "hireButton"));
		BaseScreen top = PlayDriver.waitForChild(DialogPopup.class);
		assertEquals(DialogPopup.DialogPopupType.HireMerc, PlayDriver.field(top, "type"));
		Object counter = GdxTestApp.run(() -> {
			for (Object e : (Array<?>) PlayDriver.field(top, "elements"))
				if (e instanceof MissionCounterPopup)
					return e;
			return null;
		});
		// The counter's rows show plain integers; any other text makes parseInt throw.
		int turns = Integer.parseInt(GdxTestApp.run(() -> PlayDriver.field(PlayDriver.field(counter, "countRow"), "valueText")));
		int price = Integer.parseInt(GdxTestApp.run(() -> PlayDriver.field(PlayDriver.field(counter, "totalRow"), "valueText")));
		int pay = GdxTestApp.run(() -> mercenary.getAiScript().getMercenaryPay());
		// With zero turns or zero pay, the price check would pass trivially.
		assertTrue("turns " + turns + ", pay " + pay, turns > 0 && pay > 0);
		assertEquals(pay * turns, price);

		// (scrap that the ship scoops up meanwhile, from wrecks the black hole makes, is counted apart)
		Callable<Integer> scrap = () -> GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount()
				- JumpGame.saveGame.getGame().stats.scrapCollected);
		int before = scrap.call();
		PlayDriver.click(((DialogPopup) top).yesButton);
		// The balance is read again only once the hire has taken effect.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> mercenary.getAiScript().isFollowing()));
		assertEquals(before - price, (int) scrap.call());

		// the player's next jumps take the mercenary along, each one
		JumpSector hired = GdxTestApp.run(() -> mercenary.getJumpSector());
		// Two jumps in a row, out to the start sector and then back, and the mercenary must come
		// along on each.
		for (JumpSector to : new JumpSector[] {start, hired}) {
			PlayDriver.jumpTo(to);
			PlayDriver.waitUntil(() -> GdxTestApp.run(() -> mercenary.getJumpSector() == to
					&& to.getContent().containsShip(mercenary)));
		}
	}
}
