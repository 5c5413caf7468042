package fi.braretec.jump.menus;

import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.library.Locale;
import fi.braretec.framework.screen.Widget;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game (PC, a fresh start): the main menu's language button opens the Language screen, where pressing Suomi
 * and then the screen's select button changes the main menu's words to the chosen language (its play button reads
 * the Finnish entry of strings.xml).
 */
public class LanguageTest {

	@Test
	public void chosenLanguageChangesTheMainMenuWords() throws Exception {
		PlayDriver.start(false);
		MainMenuScreen2 menu = PlayDriver.waitFor(MainMenuScreen2.class);
		Widget play = GdxTestApp.run(() -> menu.playButton);
		assertNotEquals("Pelaa", GdxTestApp.run(() -> PlayDriver.field(play, "text")));

		PlayDriver.click(menu, GdxTestApp.run(() -> PlayDriver.field(menu, "flagButton")));
		LanguageScreen screen = (LanguageScreen) PlayDriver.waitForChild(LanguageScreen.class);
		HighlightedLabel suomi = GdxTestApp.run(() -> {
			for (HighlightedLabel label : PlayDriver.<Array<HighlightedLabel>>field(screen, "languageButtons"))
				if (label.locale == Locale.FI)
					return label;
			return null;
		});
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !screen.isTransitioning()));
		PlayDriver.touchAt(GdxTestApp.run(() -> PlayDriver.<Float>field(suomi, "anchorX")),
				GdxTestApp.run(() -> PlayDriver.<Float>field(suomi, "anchorY")));
		PlayDriver.click(screen, GdxTestApp.run(() -> screen.yesButton));

		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> "Pelaa".equals(PlayDriver.field(play, "text"))));
	}
}
