/*
 * Builds map parameters with EpisodeSelectScreen.createMapParameters from a leaderboard, a seed
 * and a non-endless flag, then checks the result field by field. checkTable repeats its checks for
 * seeds 1 to 20, so the enemy rules must hold for every seed in that range and not just one.
 * sameSeedSameMap calls twice with one seed and compares the rounds. Each call also writes the
 * static EpisodeSelectScreen.mapSeed, which is state shared by every call.
 */
package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import fi.braretec.jump.JumpAchievements.JumpLeaderboard;
import fi.braretec.jump.library.MapParameters;
import fi.braretec.jump.library.MapParameters$Size;

/**
 * EpisodeSelectScreen.createMapParameters: the difficulty table (size, difficulty, base difficulty
 * per round, factory hull and shield) and the enemy choice (three different known enemies, then
 * always the Unknown enemy in round 4). Non-endless runs only: no game state is needed.
 */
public class MapParametersTest {

	/**
	 * Round difficulty grows by extra per round from base: Easy's base 0 and extra 15 give 0, 15,
	 * 30 and 45. esize is added to each factory hull, and half of it, rounded down by integer
	 * division, is added to the shields.
	 */
	private static void checkTable(JumpLeaderboard board, MapParameters$Size size, MapParameters.Difficulty diff,
			int base, int extra, int esize) {
		for (long seed = 1; seed <= 20; seed++) {
			MapParameters p = EpisodeSelectScreen.createMapParameters(board, seed, false);
			assertEquals(size, p.size);
			assertEquals(diff, p.diff);
			assertFalse(p.isEndless());
			// Each call overwrites the static seed, so it must equal the seed of the latest call.
			assertEquals(seed, EpisodeSelectScreen.mapSeed);

			assertEquals(base, p.round1.difficulty);
			assertEquals(base + extra, p.round2.difficulty);
			assertEquals(base + 2 * extra, p.round3.difficulty);
			assertEquals(base + 3 * extra, p.round4.difficulty);

			// With Easy's esize of 0, round 1 expects hull 600 and shield 100.
			assertEquals(600 + esize, p.round1.factorySettings.maxHull);
			assertEquals(100 + esize / 2, p.round1.factorySettings.maxShield);
			assertEquals(1000 + esize, p.round2.factorySettings.maxHull);
			assertEquals(1200 + esize, p.round3.factorySettings.maxHull);
			assertEquals(1300 + esize, p.round4.factorySettings.maxHull);
			assertEquals(400 + esize / 2, p.round4.factorySettings.maxShield);

			// rounds 1-3: three different known enemies; round 4: always the Unknown one
			assertNotNull(p.round1.enemy);
			assertNotEquals(MapParameters.Enemy.Unknown, p.round1.enemy);
			assertNotEquals(MapParameters.Enemy.Unknown, p.round2.enemy);
			assertNotEquals(MapParameters.Enemy.Unknown, p.round3.enemy);
			assertNotEquals(p.round1.enemy, p.round2.enemy);
			assertNotEquals(p.round1.enemy, p.round3.enemy);
			assertNotEquals(p.round2.enemy, p.round3.enemy);
			assertEquals(MapParameters.Enemy.Unknown, p.round4.enemy);
			assertTrue(p.round3.nemesisOn);
			assertTrue(p.round4.nemesisOn);
			assertTrue(p.round1.stationAtStart);
		}
	}

	@Test
	public void easyTable() {
		// Easy is a small map starting at difficulty 0, rising by 15 a round, with no extra hull
		// or shield.
		checkTable(JumpLeaderboard.Easy, MapParameters$Size.Small, MapParameters.Difficulty.Easy, 0, 15, 0);
	}

	@Test
	public void sameSeedSameMap() {
		// Both calls use seed 42 on Normal, so the enemies of rounds 1 to 3 and the human outposts
		// of round 1 must come out equal.
		MapParameters a = EpisodeSelectScreen.createMapParameters(JumpLeaderboard.Normal, 42, false);
		MapParameters b = EpisodeSelectScreen.createMapParameters(JumpLeaderboard.Normal, 42, false);
		assertEquals(a.round1.enemy, b.round1.enemy);
		assertEquals(a.round2.enemy, b.round2.enemy);
		assertEquals(a.round3.enemy, b.round3.enemy);
		assertEquals(a.round1.humanOutposts, b.round1.humanOutposts);
	}
}
