/*
 * Round-trips a ConfigStore through its file in Gdx local storage: an int bumped from 40 to 41 and
 * a string are saved on another thread and read back by a second store of the same name, the raw
 * bytes must not show the string's text, and the file overwritten with plain XML loads without the
 * key.
 */
package fi.braretec.framework.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigStoreTest {

	@BeforeClass
	public static void files() {
		Gdx.files = new Lwjgl3Files();
	}

	@Test
	public void savedStoreReadsBackFromItsEncryptedFileAndAForeignFileGivesAnEmptyStore() throws Exception {
		File file = new File(Gdx.files.getLocalStoragePath(), "test_config");
		try {
			ConfigStore store = new ConfigStore("test_config", true);
			store.addInt("general", "time", 40);
			store.increment("general", "time");
			store.setValue("images", "promo.png", "http://example/promo.png");
			store.saveAsync("test_config", true);
			long end = System.currentTimeMillis() + 10000;
			// Waits for loaded to turn false, taken as the end of the save, for at most ten
			// seconds.
			while (store.loaded && System.currentTimeMillis() < end)
				Thread.sleep(5);
			assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("promo"));

			ConfigStore read = new ConfigStore("test_config", true);
			assertEquals(41, read.getInt("general", "time"));
			assertEquals("http://example/promo.png", read.getString("images", "promo.png"));

			Files.write(file.toPath(), "<data><general time=\"5\"/></data>".getBytes(StandardCharsets.UTF_8));
			ConfigStore foreign = new ConfigStore("test_config", true);
			assertEquals(0, foreign.getInt("general", "time"));
		} finally {
			file.delete();
		}
	}
}
