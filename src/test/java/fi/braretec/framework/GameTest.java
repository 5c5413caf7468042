/*
 * Boots a real game once for the whole class, using a loader and a platform that return fixed
 * values, then checks three things. After loading, the state added first is current and the test
 * library's sprites and animations are registered. State changes take effect on a later render.
 * Settings round-trip through the game's preferences. All tests share this one game and the two
 * static states, so each test reads counters as differences and restores the main state or the
 * stored preferences before it ends.
 */
package fi.braretec.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.Preferences;

import fi.braretec.framework.animation.AnimationInterpolator;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.library.AnimationEntry;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.ManagedTexture;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.test.GdxTestApp;
import fi.braretec.utils.Resolution;
import fi.braretec.utils.RotationMeta;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Boots a real Game through LoadState/LoadingHandler/LibraryLoader with test library files. */
public class GameTest {

	/**
	 * Counts how often the game activates and exits this state; the counters only grow, so tests
	 * compare them with values read before the step they check.
	 */
	static final class TestState extends GameState2 {
		int activations, exits;

		TestState(String name) {
			super(name);
		}

		protected void onModeEnter() {
		}

		protected void onExit() {
			exits++;
		}

		protected void render() {
		}

		protected void activate() {
			activations++;
		}

		protected void onModeTick() {
		}

		public void deactivate() {
		}
	}

	/**
	 * Names the test library and load source, answers true from isReady and null from getLibrary;
	 * its other methods do nothing.
	 */
	static final class TestLoader implements GameLoader {
		public void prepare() {
		}

		public void onLoaded() {
		}

		public String getLibraryName() {
			return "test-animations";
		}

		public String getLoadSource() {
			return "test-textures";
		}

		public AssetLibrary getLibrary() {
			return null;
		}

		public void finish() {
		}

		public boolean isReady() {
			return true;
		}
	}

	static final class TestPlatform implements PlatformServices {
		public String getPlatformLanguage() {
			return "test-1";
		}

		public void showTextInput(TextInputListener listener, String title, String text, String defaultText, boolean password) {
		}

		public void setClipboard(String text) {
		}

		public void openUrl(String url) {
		}

		public void exitApp() {
		}

		public String getDeviceLanguage() {
			return "en";
		}

		public String getAppVersion() {
			return "1";
		}

		public void hideKeyboard() {
		}

		public String getPlatformName() {
			return "test";
		}

		public String getDeviceId() {
			return "device";
		}

		public void onPromptAccepted() {
		}
	}

	/**
	 * Shared by every test; first is added before second, and the boot test expects it to be the
	 * state the game starts in.
	 */
	static final TestState first = new TestState("main");
	static final TestState second = new TestState("second");

	static final class TestGame extends Game {
		TestGame() {
			// Design size 640 by 360, then the largest landscape size and the largest portrait
			// size, in the order RotationMeta describes.
			super(new Resolution(640, 360), new RotationMeta(1280, 720), new RotationMeta(720, 1280), new TestPlatform(), new TestLoader());
		}

		protected void initGame() {
		}

		protected void loadGame() {
		}

		public String getGameName() {
			return "test";
		}

		protected void onAfterLoad() {
			addState(first);
			addState(second);
		}

		protected void onBeforeLoad() {
		}

		protected void onSuspend() {
		}

		public void onPause() {
		}

		public void onResume() {
		}
	}

	static TestGame game;

	@BeforeClass
	public static void boot() throws Exception {
		game = new TestGame();
		GdxTestApp.start(game);
		// Polls for up to 30 on the test app's clock; if the game never loads, boot still returns
		// and the boot test's first assertion fails instead of the class hanging.
		float end = GdxTestApp.time() + 30;
		while (!game.loaded && GdxTestApp.time() < end)
			Thread.sleep(20);
	}

	/** Waits until at least one more frame has been rendered. */
	private static void awaitRender() throws Exception {
		// Both reads run on the app thread through GdxTestApp.run; the loop ends as soon as the
		// render count differs from the first read.
		int count = GdxTestApp.run(() -> Game.renderCount);
		while (GdxTestApp.run(() -> Game.renderCount) == count)
			Thread.sleep(5);
	}

	@Test
	public void bootLoadsTheLibraryFilesAndHandsOverToTheFirstState() throws Exception {
		assertTrue(game.loaded);
		assertSame(first, GdxTestApp.run(game::getCurrentState));
		assertTrue(first.activations > 0);

		// The sprite's name and region, the key times, duration and part transforms below are the
		// values held in the test library files.
		ManagedTexture sheet = Game.audio.findTexture("test-sheet");
		assertNotNull(sheet);
		TextureAsset ship = Game.audio.getSprite(0);
		assertEquals("test-ship", ship.name);
		assertSame(sheet, ship.getSource());
		assertArrayEquals(new int[] { 8, 4, 16, 12 }, new int[] { ship.regionX, ship.regionY, ship.regionWidth, ship.regionHeight });

		assertTrue(Game.audio.hasAnimation("test-blink"));
		AnimationEntry entry = new AnimationEntry();
		Library.loadAnimation(entry, "test-blink");
		AnimationInterpolator blink = entry.animationRef;
		assertEquals("test-blink", blink.name);
		assertArrayEquals(new int[] { 0, 4 }, blink.keyTimes);
		assertEquals(0.25f, blink.duration, 1e-6f);
		Part flipped = blink.frames.get(0).parts[0];
		assertSame(ship, flipped.region);
		assertArrayEquals(new float[] { 2, 3, 90, -2, 0.5f },
				new float[] { flipped.x, flipped.y, flipped.rotation, flipped.scaleX, flipped.scaleY }, 0f);
		Part plain = blink.frames.get(1).parts[0];
		assertArrayEquals(new float[] { 6, 3, 0, 1, 1 }, new float[] { plain.x, plain.y, plain.rotation, plain.scaleX, plain.scaleY }, 0f);
	}

	@Test
	public void changeStateAppliesOnTheNextRenderAndIgnoresUnknownNames() throws Exception {
		try {
			int activations = second.activations, exits = first.exits;
			// changeState and the read of the current state run in one call on the app thread;
			// getting first back shows the switch waits for a later render.
			assertSame(first, GdxTestApp.run(() -> {
				game.changeState("second");
				return game.getCurrentState();
			}));
			awaitRender();
			assertSame(second, GdxTestApp.run(game::getCurrentState));
			assertEquals(activations + 1, second.activations);
			assertEquals(exits + 1, first.exits);

			GdxTestApp.run(() -> {
				// An unknown name leaves the current state unchanged after the next render.
				game.changeState("nowhere");
				return null;
			});
			awaitRender();
			assertSame(second, GdxTestApp.run(game::getCurrentState));
		} finally {
			// Returns to the main state so tests that run later find the game as the boot left it.
			GdxTestApp.run(() -> {
				game.changeState("main");
				return null;
			});
			awaitRender();
		}
	}

	@Test
	public void settingsSaveToPreferencesAndLoadBack() throws Exception {
		GdxTestApp.run(() -> {
			Preferences prefs = game.preferences;
			// Copies every stored preference so the finally block can put them back after the test
			// clears them.
			Map<String, Object> before = new HashMap<String, Object>(prefs.get());
			try {
				prefs.clear();
				Settings2.load("v1");
				assertTrue(Settings2.isFirstRun());

				Settings2.musicEnabled = false;
				Settings2.soundVolume = 0.25f;
				Settings2.variant = 'c';
				Game.setLocale(Locale.DE);
				// Saving and then loading under the same version must bring back each changed
				// value, the locale included, and clear the first-run and version-changed flags.
				Settings2.save("v1");

				Settings2.musicEnabled = true;
				Settings2.soundVolume = 0;
				Settings2.variant = 'a';
				Game.setLocale(Locale.EN);
				Settings2.load("v1");
				assertFalse(Settings2.isFirstRun());
				assertFalse(Settings2.isVersionChanged());
				assertFalse(Settings2.musicEnabled);
				assertEquals(0.25f, Settings2.soundVolume, 0f);
				assertEquals('c', Settings2.variant);
				assertSame(Locale.DE, Game.getLocale());

				// Loading under a version other than the saved one sets isVersionChanged.
				Settings2.load("v2");
				assertTrue(Settings2.isVersionChanged());

				prefs.putInteger("ab", 15);
				Settings2.load("v2");
				assertEquals('x', Settings2.variant);
			} finally {
				prefs.clear();
				prefs.put(before);
				prefs.flush();
				Game.setLocale(Locale.EN);
			}
			return null;
		});
	}
}
