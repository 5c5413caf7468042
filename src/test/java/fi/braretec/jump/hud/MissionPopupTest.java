package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.ActorGroup;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.entities.TargetStrategy$AttackPriority;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Missions on the training map e1_1, in the real game: entering sector 1 offers its mission m1 (clear the sector) in
 * a mission popup; declined, it does not start. Offered again and accepted, it is among the star map's active
 * missions, listed in the star map screen's missions panel; once the sector's enemy dies the mission completes, and
 * closing the completion popup gives its reward (300 scrap, 2 upgrade points) on top of the sector's own clear reward
 * (200, 1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionPopupTest {

	@BeforeClass
	public static void boot() throws Exception {
		// One training game serves the whole class. The tests run in name order, and b depends on
		// a having jumped to sector 1 and declined there.
		PlayDriver.playTraining();
	}

	@Test
	public void a_declinedMissionDoesNotStart() throws Exception {
		// the player jumps to sector 1 on the star map
		JumpScreen map = openStarMap();
		PlayDriver.touchSector(GdxTestApp.run(() -> GameState.instance.starMap.getSector("1")));
		PlayDriver.click(map, GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.Jump)));
		DialogPopup popup = popup(DialogPopup.DialogPopupType.Mission);
		// The offer is counted as found before it is answered.
		assertEquals(1, (int) GdxTestApp.run(() -> stats().missionsFound));
		PlayDriver.click(popup.noButton);
		// The popup is gone once the HUD has no child screen.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getHudScreen().childScreen == null));
		assertEquals(0, (int) GdxTestApp.run(() -> missions().size));
		assertEquals(1, (int) GdxTestApp.run(() -> stats().missionDeclined));
		assertEquals(0, (int) GdxTestApp.run(() -> stats().missionStarted));
	}

	@Test
	public void b_acceptedMissionStartsCompletesAndRewards() throws Exception {
		GdxTestApp.run(() -> {
			// The sector's offer has already been answered, so the mission is offered again
			// directly.
			GameState.instance.starMap.startMission(JumpDataParser.getMission("m1"));
			return null;
		});
		DialogPopup offer = popup(DialogPopup.DialogPopupType.Mission);
		PlayDriver.click(offer.yesButton);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> missions().size == 1));
		assertEquals("m1", GdxTestApp.run(() -> missions().first().getId()));
		assertEquals(1, (int) GdxTestApp.run(() -> stats().missionStarted));

		// The balances are read after accepting and before the enemy dies, so both rewards are
		// measured from here.
		int scrap = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount());
		int points = GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount());

		// the star map's missions panel lists it (after the jump the HUD's map button is back once the FTL drive has
		// recharged, about half a minute in which the sector's fight may end)
		JumpScreen map = openStarMap();
		PlayDriver.click(map, GdxTestApp.run(() -> map.missionsButton));
		// The missions button makes the mission list the active panel.
		MissionList list = GdxTestApp.run(() -> (MissionList) map.hud.activePanel);
		assertEquals("m1", GdxTestApp.run(() -> ((Missions$Mission) PlayDriver.field(list.list.getItem(0), "mission")).getId()));
		PlayDriver.click(map, GdxTestApp.run(() -> map.exitButton));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.instance.getScreen2() == GameState.instance.getHudScreen()));

		// the enemy dies (unless the player's guns were quicker)
		GdxTestApp.run(() -> {
			for (SpaceShip s : GameState.instance.starMap.getCurrentSector().getContent().getShips())
				if (s.getTargetIndex() == 5)
					s.takeHit(s.getX(), s.getY(), 100000f, 100000f, TargetStrategy$AttackPriority.Hull, true);
			return null;
		});
		DialogPopup done = popup(DialogPopup.DialogPopupType.MissionCompleted);
		// the sector's clear reward comes at once; the mission's own when its popup closes
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount() == scrap + 200));
		// A completed mission leaves the active list before its popup is closed.
		assertEquals(0, (int) GdxTestApp.run(() -> missions().size));
		assertEquals(1, (int) GdxTestApp.run(() -> stats().missionsCompleted));
		PlayDriver.click(done.yesButton);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getShieldCount() == scrap + 500));
		// 3 points: 1 for the clear and 2 for the mission.
		assertEquals(points + 3, (int) GdxTestApp.run(() -> GameState.getActiveShip().getInventory().getUpgradeCount()));
	}

	/**
	 * Presses the HUD's star map button once it is on the top bar (once the HUD has laid out and the FTL drive is
	 * charged) and waits until the star map screen has slid in.
	 */
	private static JumpScreen openStarMap() throws Exception {
		// The longer limit of 90 covers the FTL recharge of about half a minute.
		PlayDriver.waitUntil(90, () -> GdxTestApp.run(() -> ((ActorGroup) PlayDriver.field(DesktopHud.instance, "buttonLayer"))
				.containsActor(PlayDriver.field(DesktopHud.instance, "starmapButton"))));
		PlayDriver.click(PlayDriver.field(DesktopHud.instance, "starmapButton"));
		JumpScreen map = PlayDriver.waitFor(JumpScreen.class);
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> map.elapsed > 2 && map.hud.slideTime > 1));
		return map;
	}

	private static Array<Missions$Mission> missions() {
		// The active missions are read from the star map's missions field.
		return PlayDriver.field(GameState.instance.starMap, "missions");
	}

	private static SaveGame.GameStats stats() {
		return JumpGame.saveGame.getGame().stats;
	}

	/** Waits for the popup of the given type over the game's screen. */
	private static DialogPopup popup(DialogPopup.DialogPopupType type) throws Exception {
		BaseScreen top = PlayDriver.waitForChild(DialogPopup.class);
		// On failure, the message names the screen and its type.
		assertTrue(top + " " + PlayDriver.field(top, "type"), PlayDriver.field(top, "type") == type);
		return (DialogPopup) top;
	}
}
