package fi.braretec.jump.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * Missions on a generated Easy map (seed 12345), in the real PC game: the round's enemy mission is offered in a mission
 * popup as play starts and, accepted, is active; the friendly station of the start sector, selected with the mouse,
 * offers a station mission through its command menu's mission button, which accepted joins the active missions.
 */
public class StationMissionTest {

	@Test
	public void roundAndStationMissionsAreOfferedAndAccepted() throws Exception {
		PlayDriver.start(false);
		// With seed 12345, the start sector holds a friendly station.
		PlayDriver.pressContinue(PlayDriver.openEasy(12345L));

		PlayDriver.acceptRoundMission();
		// The round's mission is the first active one.
		assertEquals(Missions.MissionType.KillTarget, GdxTestApp.run(() -> missions().first().getType()));

		BasicShip station = GdxTestApp.run(() -> {
			for (SpaceShip s : GameState.instance.starMap.getCurrentSector().getContent().getShips())
				if (s instanceof BasicShip && ((BasicShip) s).isStation())
					return (BasicShip) s;
			return null;
		});
		assertNotNull("a station in the start sector", station);
		float[] at = PlayDriver.worldToLayout(GdxTestApp.run(() -> station.getX()), GdxTestApp.run(() -> station.getY()));
		// Button 0 is the left mouse button, which selects the station.
		PlayDriver.clickAt(at[0], at[1], 0);
		// The command menu is the HUD's hudLayer field.
		ShipCommandMenu menu = GdxTestApp.run(() -> PlayDriver.field(DesktopHud.instance, "hudLayer"));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.isOpen() && menu.getSelectedShip() == station));
		PlayDriver.click(PlayDriver.<Widget>field(menu, "missionButton"));

		DialogPopup offer = popup();
		PlayDriver.click(offer.yesButton);
		// The station mission joins second, after the round's mission.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> missions().size == 2));
		assertEquals(Missions.MissionType.DeliverObject, GdxTestApp.run(() -> missions().get(1).getType()));
		assertEquals(2, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.missionStarted));
		// Accepting the offer returns to the HUD screen.
		assertSame(GameState.instance.getHudScreen(), GdxTestApp.run(() -> GameState.instance.getScreen2()));
	}

	private static Array<Missions$Mission> missions() {
		return PlayDriver.field(GameState.instance.starMap, "missions");
	}

	/** Waits for a mission offer popup over the game's screen. */
	private static DialogPopup popup() throws Exception {
		BaseScreen top = PlayDriver.waitForChild(DialogPopup.class);
		assertTrue(top + " " + PlayDriver.field(top, "type"), PlayDriver.field(top, "type") == DialogPopup.DialogPopupType.Mission);
		return (DialogPopup) top;
	}
}
