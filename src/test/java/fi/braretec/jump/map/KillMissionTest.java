package fi.braretec.jump.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Missions;
import fi.braretec.jump.data.Missions$Mission;
import fi.braretec.jump.data.Missions.KillShipParameter;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DiscussionDialog;
import fi.braretec.jump.hud.JumpScreen;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A kill mission (KillTargetMission with a DestroyShip parameter) accepted on the booted game's star map (training
 * map e1_1): it completes when its target ship dies in the player's sector (the death reaches the star map as
 * onDeath), and it fails once its turn limit has passed (the limit counts the player's jumps; a count below zero
 * fails the mission).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KillMissionTest {

	/**
	 * This list is shared by both tests and never cleared. peek() therefore checks only the latest
	 * trigger.
	 */
	private static final Array<Missions.MissionTrigger> events = new Array<Missions.MissionTrigger>();

	/**
	 * Methods run in name order, so the completion test runs before the turn-limit test on the
	 * same booted game.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.playTraining();
		GdxTestApp.run(() -> {
			// The listener is added once for the whole class and records every mission trigger,
			// whichever mission fired it.
			GameState.instance.starMap.addMissionListener((trigger, mission) -> events.add(trigger));
			return null;
		});
	}

	/** A kill mission on the ship with that spawn id, offered to the player and accepted with the offer's yes. */
	private static Missions$Mission accept(String id, int turnLimit) throws Exception {
		Missions$Mission offered = GdxTestApp.run(() -> {
			KillTargetMission builder = new KillTargetMission();
			builder.addParameter(KillTargetMission.createKillParameter(id));
			Missions$Mission mission = builder.createMission();
			// The limit is set before the mission is started, so the star map receives it already
			// limited.
			mission.setTurnLimit(turnLimit);
			GameState.instance.starMap.startMission(mission);
			return mission;
		});
		// (a popup still open from before, such as a completed mission's, is closed first)
		PlayDriver.waitUntil(() -> {
			// Each poll clicks yes on the deepest popup, whatever it is. The wait ends only when
			// the offered mission is in the active list.
			if (PlayDriver.deepestChild() instanceof DialogPopup)
				PlayDriver.click(((DialogPopup) PlayDriver.deepestChild()).yesButton);
			return GdxTestApp.run(() -> GameState.instance.starMap.missions.contains(offered, true));
		});
		return offered;
	}

	@Test
	public void completesWhenItsTargetDies() throws Exception {
		// the fight runs in the sector view: a star map left open is closed with its close button
		BaseScreen shown = GdxTestApp.run(() -> GameState.instance.getScreen2());
		if (shown instanceof JumpScreen)
			PlayDriver.click(shown, GdxTestApp.run(() -> ((JumpScreen) shown).getButton(JumpScreen.JumpScreenButtons.Exit)));
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !(GameState.instance.getScreen2() instanceof JumpScreen)));
		// a trolgar raider arrives in the player's sector, spawn id 17
		BasicShip target = GdxTestApp.run(() -> {
			BasicShip ship = ShipBuilder.createShip(JumpDataParser.getLoadout("900"), SideRegistry.trolgar);
			// Spawn id 17 is what createKillParameter("17") refers to. The ship is placed before
			// the mission is created, and the assertSame below checks that the id found this ship.
			ship.setTargetIndex(17);
			GameState.getActiveShip().getJumpSector().getContent().addShip(ship, false);
			return ship;
		});
		Missions$Mission mission = accept("17", 3);
		KillShipParameter kill = (KillShipParameter) mission.getParams().getParams().first();
		assertSame(target, kill.getShip());
		assertTrue(GdxTestApp.run(() -> GameState.instance.starMap.missions.contains(mission, true)));

		GdxTestApp.run(() -> {
			// The damage is far larger than needed, so the ship dies in one call.
			target.damage(100000);
			return null;
		});
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !GameState.instance.starMap.missions.contains(mission, true)));
		assertTrue(kill.isDone());
		// The finish trigger must be the last one recorded, after any trigger left from the offer.
		assertEquals(Missions.MissionTrigger.onFinish, events.peek());
	}

	@Test
	public void failsWhenItsTurnLimitPasses() throws Exception {
		// a ship left in the exit sector 2 (spawn id 18), which the player does not enter (it would end the map)
		GdxTestApp.run(() -> {
			BasicShip ship = ShipBuilder.createShip(JumpDataParser.getLoadout("900"), SideRegistry.trolgar);
			ship.setTargetIndex(18);
			GameState.instance.starMap.getSector("2").getContent().addShip(ship, false);
			return null;
		});
		// With a limit of 2, turns left go 2 → 1 → 0 over the first two jumps. The third jump
		// takes the count below zero and fails the mission.
		Missions$Mission mission = accept("18", 2);
		// the turn limit counts the player's jumps (GameState.travelToSector -> StarMap.jumpShips2)
		jumpTo("1");
		jumpTo("0");
		// the last turn of the limit is still playable
		assertEquals(0, mission.getTurnsLeft());
		assertTrue(GdxTestApp.run(() -> GameState.instance.starMap.missions.contains(mission, true)));
		jumpTo("1");
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !GameState.instance.starMap.missions.contains(mission, true)));
		assertEquals(Missions.MissionTrigger.onFail, events.peek());
	}

	/**
	 * Orders the player's jump to the sector and waits until the ship has arrived there (talks on arrival skipped,
	 * offered missions declined).
	 */
	private static void jumpTo(String id) throws Exception {
		// The turn count is read before the order, so the wait cannot end before this jump is
		// counted.
		int turns = GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns);
		GdxTestApp.run(() -> {
			GameState.instance.travelToSector(GameState.instance.starMap.getSector(id));
			return null;
		});
		PlayDriver.waitUntil(() -> {
			BaseScreen top = GdxTestApp.run(() -> {
				BaseScreen s = Game.getInstance().getCurrentState().getScreen();
				// The walk goes to the innermost child screen, which is the one receiving input.
				while (s != null && s.childScreen != null)
					s = s.childScreen;
				return s;
			});
			if (top instanceof DiscussionDialog)
				PlayDriver.click(((DiscussionDialog) top).noButton);
			if (top instanceof DialogPopup) {
				Widget no = PlayDriver.field(top, "noButton");
				// A noButton field may exist without being shown. In that case the popup's yes is
				// clicked instead.
				PlayDriver.click(GdxTestApp.run(() -> top.getStage().getActors().contains(no, true))
						? no : PlayDriver.field(top, "yesButton"));
			}
			// All three must hold: the turn is counted, the ship's sector is the target, and the
			// sector's content really holds the ship.
			return GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns > turns
					&& id.equals(GameState.getActiveShip().getJumpSector().getId())
					&& GameState.getActiveShip().getJumpSector().getContent().containsShip(GameState.getActiveShip()));
		});
	}
}
