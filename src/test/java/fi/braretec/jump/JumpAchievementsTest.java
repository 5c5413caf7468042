/*
 * Counts factoryDestroyed calls on a fresh SaveGame's game toward an achievement, with
 * JumpAchievements.playServices swapped for RecordingPlaylist, which keeps the text of every
 * achievement passed to remove and ignores the rest. Four calls unlock nothing, the fifth unlocks
 * one, and a sixth adds no second unlock; the sleeps and the polling loop leave room for unlocks
 * that arrive after the call returns.
 */
package fi.braretec.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.persistence.KeyProvider;
import fi.braretec.framework.persistence.Playlist;
import fi.braretec.framework.persistence.ValueProvider;
import fi.braretec.test.GdxTestApp;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.junit.Test;

/** Reaching an achievement threshold unlocks it once through the play services. */
public class JumpAchievementsTest {

	static final class RecordingPlaylist implements Playlist {
		final CopyOnWriteArrayList<String> unlocked = new CopyOnWriteArrayList<String>();
		public boolean remove(KeyProvider achievement) { unlocked.add(achievement.toString()); return true; }
		public void clear() {}
		public void next() {}
		public boolean isEmpty() { return true; }
		public void shuffle() {}
		public void insert(int score, ValueProvider leaderboard) {}
		public void add(ValueProvider leaderboard) {}
	}

	@Test
	public void thresholdUnlocksTheAchievementOnce() throws Exception {
		GdxTestApp.start();
		RecordingPlaylist services = new RecordingPlaylist();
		GdxTestApp.run(() -> {
			// Game.audio is static and shared by the test classes in one run, so an existing
			// library is kept.
			if (Game.audio == null) Game.audio = new AssetLibrary();
			JumpGame.saveGame = new SaveGame();
			JumpGame.saveGame.setGame(2);
			JumpAchievements.playServices = services;
			for (int i = 0; i < 4; i++) JumpGame.saveGame.getGame().factoryDestroyed();
			return null;
		});
		Thread.sleep(300);
		assertTrue(services.unlocked.isEmpty());
		GdxTestApp.run(() -> { JumpGame.saveGame.getGame().factoryDestroyed(); return null; });
		// The wait ends at the first recorded unlock or after five units of GdxTestApp's clock.
		float end = GdxTestApp.time() + 5;
		while (services.unlocked.isEmpty() && GdxTestApp.time() < end) Thread.sleep(20);
		GdxTestApp.run(() -> { JumpGame.saveGame.getGame().factoryDestroyed(); return null; });
		Thread.sleep(300);
		assertEquals(1, services.unlocked.size());
		assertEquals("D5F", services.unlocked.get(0));
	}
}
