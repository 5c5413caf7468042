package fi.braretec.jump.ai;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;

import fi.braretec.jump.GameState;
import fi.braretec.jump.map.SectorView;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.map.JumpSector;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The strategic AI as the booted game runs it (GameState's JumpAI) on the training map e1_1: the player's sector s0,
 * the trolgar raider's sector s1 and the exit sector s2, one jump apart each. As in a spawn sector layout, s1 is made
 * the enemy's spawn sector (the map has none) and s2 a sector the player has cleared (a weaker player sector, its
 * difficulty colour set). The player waits a turn on the star map (its wait button): on the player's turn the AI
 * takes s2 as its conquest target and sends the raider jumping toward it; the player's ship stays.
 */
public class JumpAITest {

	@Test
	public void fleetMovesTowardTheWeakerPlayerSector() throws Exception {
		PlayDriver.playTraining();
		// Every read of game state goes through the GL thread.
		JumpSector home = GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector());
		JumpSector spawn = GdxTestApp.run(() -> GameState.instance.starMap.getSector("1"));
		SectorView cleared = GdxTestApp.run(() -> (SectorView) GameState.instance.starMap.getSector("2"));
		// the sectors' ships are loaded by the game's scheduler after the start
		BasicShip[] found = new BasicShip[1];
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> {
			// Keeps the last BasicShip found in the spawn sector; the wait ends once there is one.
			for (SpaceShip s : spawn.getContent().getShips())
				if (s instanceof BasicShip)
					found[0] = (BasicShip) s;
			return found[0] != null;
		}));
		BasicShip raider = found[0];
		GdxTestApp.run(() -> {
			// Applied only after the ships have loaded, and before the player's turn, so the AI
			// sees this layout.
			spawn.setType(JumpSector.Type.Spawn);
			cleared.setPlayerCleared(true);
			// The difficulty colour is stored as packed float bits.
			cleared.setSectorDifficultyColor(new Color(0.5f, 0, 0, 1).toFloatBits());
			return null;
		});
		PlayDriver.waitTurn();
		assertTrue(GdxTestApp.run(() -> spawn.getContent().isShipJumping(raider)));
		assertSame(cleared, raider.getAiScript().target);
		// conquerTarget is read by reflection from the AI manager.
		assertSame(cleared, PlayDriver.field(GameState.instance.aiManager, "conquerTarget"));
		assertFalse(GdxTestApp.run(() -> home.getContent().isShipJumping(GameState.getActiveShip())));
		assertSame(home, GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector()));
	}
}
