package fi.braretec.jump.menus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.GameState;
import fi.braretec.jump.desktop.DesktopLauncher;
import fi.braretec.test.GdxTestApp;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Drives the real game in tests: starts it as the desktop launcher does, waits for its screens and presses its
 * widgets through the installed input handler, in screen coordinates.
 */
public final class PlayDriver {

	private PlayDriver() {
	}

	/**
	 * Starts the game as a fresh install: the preferences (under user.home) start empty, so the first-run paths are
	 * taken whatever earlier runs stored.
	 */
	public static void start(boolean touch) throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("boot-home").toString());
		GdxTestApp.start(DesktopLauncher.create(touch));
	}

	/** Waits until the current state shows a screen of the given class and returns it. */
	public static <T extends BaseScreen> T waitFor(Class<T> type) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		BaseScreen screen = null;
		while (System.currentTimeMillis() < end) {
			screen = GdxTestApp.run(() -> Game.getInstance().getCurrentState() == null ? null
					: Game.getInstance().getCurrentState().getScreen());
			if (type.isInstance(screen))
				return type.cast(screen);
			Thread.sleep(200);
		}
		assertTrue("expected " + type.getSimpleName() + ", showing " + screen, false);
		return null;
	}

	/** Waits until the deepest child of the current state's screen is of the given class and returns it. */
	public static BaseScreen waitForChild(Class<?> type) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		BaseScreen screen = null;
		while (System.currentTimeMillis() < end) {
			screen = GdxTestApp.run(() -> {
				BaseScreen s = Game.getInstance().getCurrentState().getScreen();
				while (s != null && s.childScreen != null)
					s = s.childScreen;
				return s;
			});
			if (type.isInstance(screen))
				return screen;
			Thread.sleep(200);
		}
		assertTrue("expected " + type.getSimpleName() + ", showing " + screen, false);
		return null;
	}

	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	/** Waits until the widget stands on the screen's stage, then presses and releases the pointer on it. */
	public static void click(BaseScreen screen, Widget widget) throws Exception {
		waitUntil(() -> GdxTestApp.run(() -> screen.getStage().getActors().contains(widget, true)));
		click(widget);
	}

	/** Presses and releases the pointer on a widget, in screen coordinates, through the installed input handler. */
	public static void click(Widget widget) throws Exception {
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(widget.getX() - Settings2.fpsLimit));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(widget.getY() - Settings2.cacheSize));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
		Thread.sleep(300);
	}

	/** Presses the main menu's play button. */
	public static void clickPlay(MainMenuScreen menu) throws Exception {
		click(menu, GdxTestApp.run(() -> menu.playButton));
	}

	public static void key(int code) throws Exception {
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyDown(code));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyUp(code));
	}

	public static void type(String text) throws Exception {
		for (char c : text.toCharArray())
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyTyped(c));
	}

	/**
	 * From a fresh PC start: main menu play, episode selection (training is chosen on the first run) and its continue
	 * button, then waits until the game state runs the training map with the player's ship in a sector.
	 */
	public static void startTraining() throws Exception {
		clickPlay(waitFor(MainMenuScreen2.class));
		ShipDifficultyMenu menu = waitFor(ShipDifficultyMenu.class);
		Widget[] ok = new Widget[1];
		waitUntil(() -> GdxTestApp.run(() -> {
			for (Widget a : menu.getStage().getActors())
				if (a.getClickListener() instanceof OkClickListener)
					ok[0] = a;
			return ok[0] != null;
		}));
		GdxTestApp.run(() -> {
			ok[0].getClickListener().clicked();
			return null;
		});
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			if (GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance
					&& GameState.instance != null && GameState.getActiveShip() != null
					&& GameState.getActiveShip().getJumpSector() != null))
				return;
			Thread.sleep(200);
		}
		assertNotNull("expected the game state", null);
	}

	/** Reads a field that the class keeps to itself (tests look at widgets that nothing else hands out). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Class<?> type = owner.getClass();
			while (true) {
				try {
					Field f = type.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null)
						throw e;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * From the main menu (not the first run's training path only): main menu play, then on the episode selection
	 * the given seed (the screen draws one from Game.random on showing; its dice button draws another) and a tap on
	 * the Easy entry, which generates the map. Returns the menu showing the generated map.
	 */
	public static ShipDifficultyMenu openEasy(long seed) throws Exception {
		clickPlay(waitFor(MainMenuScreen2.class));
		ShipDifficultyMenu menu = waitFor(ShipDifficultyMenu.class);
		tapEasy(menu, seed);
		return menu;
	}

	/** Sets the episode selection's seed and taps its Easy entry (a fresh map is generated for that seed). */
	public static void tapEasy(ShipDifficultyMenu menu, long seed) throws Exception {
		Object before = GdxTestApp.run(() -> field(menu, "gameMap"));
		fi.braretec.framework.screen.ExpandableItem easy = GdxTestApp.run(() -> {
			menu.seed = seed;
			return (fi.braretec.framework.screen.ExpandableItem) menu.difficultyList.getItems().get(1);
		});
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(
				easy.getBounds().position.x + easy.getBounds().width / 2 - Settings2.fpsLimit));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(
				easy.getBounds().position.y + easy.getBounds().height / 2 - Settings2.cacheSize));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
		waitUntil(() -> GdxTestApp.run(() -> field(menu, "gameMap") != null && field(menu, "gameMap") != before));
	}

	/** Presses the episode selection's continue button and waits until the game state runs with the player's ship in a sector. */
	public static void pressContinue(ShipDifficultyMenu menu) throws Exception {
		Widget[] ok = new Widget[1];
		waitUntil(() -> GdxTestApp.run(() -> {
			for (Widget a : menu.getStage().getActors())
				if (a.getClickListener() instanceof OkClickListener)
					ok[0] = a;
			return ok[0] != null;
		}));
		GdxTestApp.run(() -> {
			ok[0].getClickListener().clicked();
			return null;
		});
		long end = System.currentTimeMillis() + 90000;
		while (System.currentTimeMillis() < end) {
			if (GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance
					&& GameState.instance != null && GameState.getActiveShip() != null
					&& GameState.getActiveShip().getJumpSector() != null))
				return;
			Thread.sleep(200);
		}
		assertNotNull("expected the game state", null);
	}
}
