package fi.braretec.jump.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.ai.TravelPlan;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.JumpScreen;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ScriptedShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The star map's turns on a generated Easy map (seed 12345, PC): a wait turn (the map's wait button) carries out the
 * jump orders of ships in other sectors, as a jump turn does; and an auto-route planned on the map to a known sector
 * two jumps away (select it, its route button, confirm) takes the player's ship there over two successive turns, the
 * second hop started by the route itself.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TurnFlowTest {

	/**
	 * Both tests share one game; name order runs a_ before b_. b_ starts in the sector a_ left the
	 * player in, which the wait turn does not change.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(false);
		PlayDriver.pressContinue(PlayDriver.openEasy(12345L));
		PlayDriver.skipTalksUntilHud();
	}

	static int turns() throws Exception {
		return GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns);
	}

	static float jumps(JumpSector a, JumpSector b) {
		// dst2 gives the squared pixel distance; Motor converts it into the jump units compared
		// with 6 and with the FTL range.
		return fi.braretec.space.items.Motor.fromPixelsSquared(a.getPos().dst2(b.getPos()));
	}

	@Test
	public void a_waitTurnMovesAShipOrderedToJump() throws Exception {
		// a ship in another sector, given a jump order to a neighbouring sector (as JumpAI.setShipJumping gives it)
		Object[] pick = GdxTestApp.run(() -> {
			JumpSector home = GameState.getActiveShip().getJumpSector();
			JumpSector[] all = GameState.instance.starMap.getSectors().toArray(JumpSector.class);
			for (JumpSector from : all) {
				if (from == home)
					continue;
				for (SpaceShip s : from.getContent().getShips()) {
					// Scripted ships, stations and ships already jumping are skipped, so the order
					// set below is the only move pending for this ship.
					if (!(s instanceof BasicShip) || s instanceof ScriptedShip || ((BasicShip) s).isStation()
							|| from.getContent().isShipJumping(s))
						continue;
					for (JumpSector to : all)
						if (to != from && to != home && jumps(from, to) < 6)
							return new Object[] {s, from, to};
				}
			}
			return null;
		});
		assertNotNull("a ship outside the player's sector", pick);
		SpaceShip ship = (SpaceShip) pick[0];
		JumpSector from = (JumpSector) pick[1], to = (JumpSector) pick[2];
		GdxTestApp.run(() -> {
			from.getContent().setShipJumpingTo(ship, to);
			return null;
		});
		assertTrue(GdxTestApp.run(() -> from.getContent().isShipJumping(ship)));
		JumpSector home = GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector());

		PlayDriver.waitTurn();

		assertTrue(GdxTestApp.run(() -> to.getContent().containsShip(ship)));
		assertFalse(GdxTestApp.run(() -> from.getContent().containsShip(ship)));
		// A wait turn must leave the player's ship where it was.
		assertSame(home, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		closeMap();
	}

	@Test
	public void b_autoRouteGoesTwoJumpsOverTwoTurns() throws Exception {
		// the start sector S, a sector A in range of it, and a sector X in range of S but not of A: from A, X is two
		// jumps away; X becomes known on the map once A is visited (a visited sector's links reveal their ends).
		// The route the map will plan from A (over the sectors known then) is A, I, X.
		Object[] pick = GdxTestApp.run(() -> {
			JumpSector s = GameState.getActiveShip().getJumpSector();
			// The ship's own FTL range is used here, not the generator's 6.
			float range = GameState.getActiveShip().getMotor().getFtlDistance();
			JumpSector[] all = GameState.instance.starMap.getSectors().toArray(JumpSector.class);
			for (JumpSector a : all)
				if (a != s && a.getType() == JumpSector.Type.Normal && jumps(s, a) < range)
					for (JumpSector x : all)
						if (x != s && x != a && x.getType() == JumpSector.Type.Normal && jumps(s, x) < range
								&& jumps(a, x) > range) {
							com.badlogic.gdx.utils.Array<JumpSector> known = new com.badlogic.gdx.utils.Array<>();
							// This approximates what the map knows after A is visited: sectors in
							// range of S or of A.
							for (JumpSector k : all)
								if (jumps(s, k) < range || jumps(a, k) < range)
									known.add(k);
							TravelPlan plan = TravelPlan.createPlan(a, x, known, range);
							if (plan.isFound() && plan.getRouteLength() == 3) {
								JumpSector[] route = new JumpSector[3];
								int n = 0;
								for (JumpSector k : plan)
									route[n++] = k;
								if (route[1].getType() == JumpSector.Type.Normal)
									return new Object[] {s, route};
							}
						}
			return null;
		});
		assertNotNull("a sector two jumps from a neighbour of the start", pick);
		JumpSector start = (JumpSector) pick[0];
		JumpSector[] route = (JumpSector[]) pick[1];
		JumpSector first = route[0], via = route[1], target = route[2];

		// A and I hold hostile ships on this map (the route would rightly stop in I): as the AI moves fleets, they
		// are ordered off to the farthest sector, and a wait turn carries the orders out
		GdxTestApp.run(() -> {
			JumpSector far = start;
			// The farthest sector from the start keeps the ordered-off ships well away from the
			// route.
			for (JumpSector k : GameState.instance.starMap.getSectors().toArray(JumpSector.class))
				if (jumps(start, k) > jumps(start, far))
					far = k;
			for (JumpSector k : new JumpSector[] {first, via})
				for (SpaceShip ship : k.getContent().getShips())
					if (ship.owner != GameState.getActiveShip().owner && GameState.getActiveShip().owner.containsChild(ship.owner))
						k.getContent().setShipJumpingTo(ship, far);
			return null;
		});
		PlayDriver.waitTurn();
		closeMap();
		for (JumpSector k : new JumpSector[] {first, via})
			assertTrue("sector " + k.getId() + " clear", GdxTestApp.run(() -> k.getContent().getSectorClear(GameState.getActiveShip().owner)));

		// The turn counter, not the position alone, shows that the jump has been processed.
		int t0 = turns();
		GdxTestApp.run(() -> {
			GameState.instance.travelToSector(first);
			return null;
		});
		PlayDriver.waitUntil(() -> turns() > t0);
		assertSame(first, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		dismissPopups();

		GdxTestApp.run(() -> {
			GameState.setMapOpen(true);
			return null;
		});
		JumpScreen map = PlayDriver.waitFor(JumpScreen.class);
		// The map's elapsed time must pass 2 before sectors are touched.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> (float) PlayDriver.field(map, "elapsed") > 2));
		// The target must be visible on the map before it can be selected.
		assertFalse(GdxTestApp.run(() -> GameState.instance.starMap.isHiddenByFog(target)));
		PlayDriver.touchSector(target);
		Widget routeButton = GdxTestApp.run(() -> map.getButton(JumpScreen.JumpScreenButtons.AutoTravel));
		PlayDriver.click(map, routeButton);
		BaseScreen question = PlayDriver.waitForChild(DialogPopup.class);
		// t1 is read just before the confirmation, so the first hop ends at t1 + 1 and the second
		// at t1 + 2.
		int t1 = turns();
		PlayDriver.click(question, PlayDriver.field(question, "yesButton"));

		// the first hop lands in I (one turn); the route's note then jumps on to X by itself (the next turn)
		PlayDriver.waitUntil(() -> turns() >= t1 + 1);
		assertSame(via, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		// Arrival popups are answered every 300 ms for up to 60 time units while the route's
		// second hop is awaited.
		float end = GdxTestApp.time() + 60;
		while (GdxTestApp.time() < end && GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()) != target) {
			dismissPopups();
			Thread.sleep(300);
		}
		assertSame(target, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
		assertSame(target, GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector()));
		// Exactly two turns must have passed; a third would mean an extra jump or wait.
		PlayDriver.waitUntil(() -> turns() == t1 + 2);
		assertEquals(t1 + 2, turns());
		// The route is cleared once its target is reached.
		assertNull(PlayDriver.field(GameState.instance, "travelRoute"));
	}

	static void closeMap() throws Exception {
		GdxTestApp.run(() -> {
			if (GameState.instance.getScreen2() == GameState.instance.getMapScreen())
				GameState.setMapOpen(false);
			return null;
		});
		// The pause lets the map finish closing before the next step.
		Thread.sleep(500);
	}

	/** Answers what a sector shows on arrival (mission offers: no; talks: skip), as a player passes them. */
	static void dismissPopups() throws Exception {
		// At most 10 popups are answered, 500 ms apart. The loop returns at the first check with
		// no popup on top.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(500);
			BaseScreen top = PlayDriver.deepestChild();
			if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
				PlayDriver.click(((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
			else if (top instanceof DialogPopup) {
				Widget no = PlayDriver.field(top, "noButton");
				// A popup without a no button is answered with yes.
				PlayDriver.click(no != null ? no : PlayDriver.field(top, "yesButton"));
			} else
				return;
		}
	}
}
