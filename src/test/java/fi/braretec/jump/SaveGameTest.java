/*
 * Saves a game in progress in two parts, the SaveGame itself and a SaveHolder carrying the game's
 * XML data under the name game, then checks that SaveGame.load rebuilds the version, stats, map
 * count and data. Each test's files, including game_tmp, are removed afterwards so the next test
 * starts with none.
 */
package fi.braretec.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.test.GdxTestApp;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Saving and loading the game's save object. It holds a JumpAchievements dialog, whose nine-patch
 * needs GL, so everything runs on the test window's GL thread with an empty asset library.
 */
public class SaveGameTest {

	@BeforeClass
	public static void window() throws Exception {
		GdxTestApp.start();
		GdxTestApp.run(() -> {
			// Kept if an earlier test class already set the shared library.
			if (Game.audio == null) Game.audio = new AssetLibrary();
			return null;
		});
	}

	@After
	public void clean() throws Exception {
		GdxTestApp.run(() -> {
			SaveGame.delete("save");
			SaveGame.delete("game");
			SaveGame.delete("game_tmp");
			return null;
		});
	}

	@Test
	public void gameInProgressLoadsBackWithItsStats() throws Exception {
		GdxTestApp.run(() -> {
			SaveGame save = new SaveGame();
			save.version = 3;
			save.setGame(3);
			save.getGame().stats.turns = 12;
			save.getGame().stats.scrapCollected = 340;
			save.getGame().mapCount = 2;
			XmlNode data = FastXMLReader.createElement("data");
			data.setAttribute("probe", 7);
			save.getGame().setGameData(data);
			save.save();
			SaveData saveData = new SaveData();
			saveData.data = data;
			SaveHolder holder = new SaveHolder();
			holder.data = saveData;
			// The same data node goes into its own file, named game, beside the save written
			// above.
			SaveGame.save(holder, "game");

			SaveGame loaded = SaveGame.load();
			assertEquals(3, loaded.version);
			assertEquals(SaveGame.Diff.Normal, loaded.getDifficulty());
			assertEquals(12, loaded.getGame().stats.turns);
			assertEquals(340, loaded.getGame().stats.scrapCollected);
			assertEquals(2, loaded.getGame().mapCount);
			assertEquals(1, loaded.getGame().g);
			assertNotNull(loaded.getGame().getGameData());
			// A game restored with saved data is expected not to start a new map.
			assertFalse(loaded.isNewMap());
			return null;
		});
	}
}
