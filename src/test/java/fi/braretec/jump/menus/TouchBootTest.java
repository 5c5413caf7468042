package fi.braretec.jump.menus;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The touch build (the switches the Android launcher sets, static, hence a JVM of its own) reaches the touch main
 * menu, and its play button opens the touch episode selection.
 */
public class TouchBootTest {

	@BeforeClass
	public static void boot() throws Exception {
		// Runs once for the class. True selects the touch build, whose static switches need a JVM
		// of their own.
		PlayDriver.start(true);
	}

	@Test
	public void mainMenuPlayOpensEpisodeSelection() throws Exception {
		PlayDriver.clickPlay(PlayDriver.waitFor(MainMenuScreen.class));
		PlayDriver.waitFor(EpisodeSelectScreen.class);
	}
}
