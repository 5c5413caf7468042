package fi.braretec.jump.menus;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.library.Locale;
import fi.braretec.framework.screen.Widget;
import fi.braretec.test.GdxTestApp;

import org.junit.Test;

/**
 * The real game (PC, a fresh start): the main menu's language button opens the Language screen, where pressing Русский
 * and then the screen's select button changes the main menu's words to the chosen language (its play button reads
 * the Russian entry of strings.xml); the episode selection, made in English at the start, then draws its ship's name
 * with a font that holds the name's letters.
 */
public class LanguageTest {

	/**
	 * The play button must not already read the Russian word, or the final wait would pass without
	 * the language having changed.
	 */
	@Test
	public void chosenLanguageChangesTheMainMenuWords() throws Exception {
		PlayDriver.start(false);
		MainMenuScreen2 menu = PlayDriver.waitFor(MainMenuScreen2.class);
		Widget play = GdxTestApp.run(() -> menu.playButton);
		assertNotEquals("Играть", GdxTestApp.run(() -> PlayDriver.field(play, "text")));

		PlayDriver.click(menu, GdxTestApp.run(() -> PlayDriver.field(menu, "flagButton")));
		LanguageScreen screen = (LanguageScreen) PlayDriver.waitForChild(LanguageScreen.class);
		HighlightedLabel russian = GdxTestApp.run(() -> {
			for (HighlightedLabel label : PlayDriver.<Array<HighlightedLabel>>field(screen, "languageButtons"))
				if (label.locale == Locale.RU)
					return label;
			return null;
		});
		// The Russian label is pressed only after the screen's transition has ended, at its anchor
		// point in layout coordinates.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> !screen.isTransitioning()));
		PlayDriver.touchAt(GdxTestApp.run(() -> PlayDriver.<Float>field(russian, "anchorX")),
				GdxTestApp.run(() -> PlayDriver.<Float>field(russian, "anchorY")));
		PlayDriver.click(screen, GdxTestApp.run(() -> screen.yesButton));

		// The words change some time after the select button is pressed, so this polls instead of
		// checking once.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> "Играть".equals(PlayDriver.field(play, "text"))));

		PlayDriver.clickPlay(menu);
		ShipDifficultyMenu ships = PlayDriver.waitFor(ShipDifficultyMenu.class);
		Object ship = GdxTestApp.run(() -> PlayDriver.field(ships, "shipInfo"));
		// The ship's name is set after the menu shows, so this waits until it is non-null before
		// reading it.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> PlayDriver.field(ship, "shipName") != null));
		String name = GdxTestApp.run(() -> PlayDriver.field(ship, "shipName"));
		BitmapFont font = GdxTestApp.run(() -> PlayDriver.field(ship, "font"));
		// Spaces are left out of the check. Every other character needs a glyph in the font,
		// because getGlyph returns null for a letter the font lacks.
		for (char c : name.replace(" ", "").toCharArray())
			assertNotNull("no letter " + c + " in the font of " + name, font.getData().getGlyph(c));
	}
}
