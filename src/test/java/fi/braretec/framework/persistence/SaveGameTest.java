/*
 * Checks two things about SaveGame. An object written to a local file must not show its text in
 * plain form and must read back field for field. Encrypt and Decrypt must round-trip a string.
 */
package fi.braretec.framework.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveGameTest {

	public static final class Progress {
		public int level;
		public float score;
		public String pilot;
		public boolean hard;
	}

	@BeforeClass
	public static void files() {
		// The desktop file backend is installed so SaveGame's file calls work without a running
		// application.
		Gdx.files = new Lwjgl3Files();
	}

	@Test
	public void savedObjectLoadsBackFromAnEncryptedFile() throws Exception {
		Progress saved = new Progress();
		saved.level = 7;
		saved.score = 12.5f;
		saved.pilot = "Ada";
		saved.hard = true;
		SaveGame.save(saved, "test_save");
		try {
			assertTrue(SaveGame.exists("test_save"));
			// ISO-8859-1 maps every byte to one character, so the search for the plain name runs
			// over the raw bytes.
			String onDisk = new String(Files.readAllBytes(Paths.get(Gdx.files.getLocalStoragePath(), "test_save")), StandardCharsets.ISO_8859_1);
			assertFalse(onDisk.contains("Ada"));

			Progress loaded = new Progress();
			SaveGame.loadFile("test_save", loaded);
			assertEquals(7, loaded.level);
			assertEquals(12.5f, loaded.score, 0f);
			assertEquals("Ada", loaded.pilot);
			assertTrue(loaded.hard);
		} finally {
			// The file is deleted even when an assertion fails, and the check after this block
			// confirms the delete.
			SaveGame.delete("test_save");
		}
		assertFalse(SaveGame.exists("test_save"));
	}

	@Test
	public void aSaveOfWholeChunksDecryptsToItsEnd() {
		// 2040 bytes encrypt to 2048: two whole 1024-byte chunks of the decrypting stream
		String text = "a".repeat(2040);
		assertEquals(text, SaveGame.Decrypt(SaveGame.Encrypt(text)));
	}
}
