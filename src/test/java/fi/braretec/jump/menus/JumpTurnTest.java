package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real game on the training map e1_1, once play has started: the game state's jump to a sector within the
 * ship's jump range moves the player's ship group (the ship and its hangar fighters) there and advances the turn.
 */
public class JumpTurnTest {

	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.playTraining();
	}

	@Test
	public void jumpToSectorInRangeMovesShipGroupAndAdvancesTurn() throws Exception {
		JumpSector from = GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector());
		JumpSector target = PlayDriver.sectorInJumpRange();
		assertNotNull("a sector within jump range of " + from.getId(), target);
		Array<SpaceShip> group = GdxTestApp.run(() -> {
			Array<SpaceShip> g = new Array<>(GameState.getActiveShip().getHangarFighters());
			g.add(GameState.getActiveShip());
			return g;
		});
		int turns = GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns);

		GdxTestApp.run(() -> {
			GameState.instance.travelToSector(target);
			return null;
		});
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns) > turns);

		assertEquals(turns + 1, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats.turns));
		assertSame(target, GdxTestApp.run(() -> GameState.instance.starMap.getCurrentSector()));
		for (SpaceShip s : group) {
			assertSame(s.toString(), target, GdxTestApp.run(() -> s.getJumpSector()));
			assertEquals(s.toString(), true, GdxTestApp.run(() -> target.getContent().containsShip(s)));
		}
	}
}
