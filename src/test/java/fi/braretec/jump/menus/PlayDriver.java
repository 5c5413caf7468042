/*
 * Drives a running game from the test thread. Every read or change of game objects is wrapped in
 * GdxTestApp.run, and input is fed straight into the installed input processor as touch, drag,
 * mouse, key and scroll events. Layout coordinates become screen pixels by removing Settings2's
 * screen offset, scaling through BaseInputProcessor and flipping y against the window height.
 * Waits poll every 200–300 ms against GdxTestApp.time() and fail through JUnit assertions when
 * time runs out. The start helpers chain together: start wipes stored state and boots,
 * startTraining or pressContinue reach the game state, and enterPlay or skipTalksUntilHud bring
 * play in, while deepestChild tells which dialog stands on top.
 */
package fi.braretec.jump.menus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.Attachment;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.SizedItem;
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

	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private PlayDriver() {
	}

	/**
	 * Starts the game as a fresh install: the preferences (under user.home) start empty and the game's files in its
	 * storage folder (the working directory: saves, settings.xml, cloud login) are removed, so the first-run paths are
	 * taken whatever earlier runs stored.
	 */
	public static void start(boolean touch) throws Exception {
		// A fresh temporary home on every start, so preferences from earlier runs are never seen.
		System.setProperty("user.home", Files.createTempDirectory("boot-home").toString());
		// These names are removed from the working directory, and names that are absent are passed
		// over.
		for (String name : new String[] { "save", "game", "game_tmp", "creds", "settings.xml" })
			Files.deleteIfExists(java.nio.file.Paths.get(name));
		GdxTestApp.start(DesktopLauncher.create(touch));
	}

	/** Waits until the current state shows a screen of the given class and returns it. */
	public static <T extends BaseScreen> T waitFor(Class<T> type) throws Exception {
		// Polls the current state's screen for up to 60 seconds; a state without a screen counts
		// as null, and the failure message names the screen seen last.
		float end = GdxTestApp.time() + 60;
		BaseScreen screen = null;
		while (GdxTestApp.time() < end) {
			screen = GdxTestApp.run(() -> Game.getInstance().getCurrentState() == null ? null
					: Game.getInstance().getCurrentState().getScreen());
			if (type.isInstance(screen))
				return type.cast(screen);
			Thread.sleep(200);
		}
		// assertTrue with false always throws, so the return below is never reached.
		assertTrue("expected " + type.getSimpleName() + ", showing " + screen, false);
		return null;
	}

	/** Waits until the deepest child of the current state's screen is of the given class and returns it. */
	public static BaseScreen waitForChild(Class<?> type) throws Exception {
		// Walks down the child screens just as deepestChild does, repeated for up to 30 seconds.
		float end = GdxTestApp.time() + 30;
		BaseScreen screen = null;
		while (GdxTestApp.time() < end) {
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
		// Uses a limit of 30 seconds.
		waitUntil(30, condition);
	}

	/** Waits until the condition holds; fails once the game has run the given seconds (game time) without it. */
	public static void waitUntil(float seconds, Callable<Boolean> condition) throws Exception {
		// The condition runs on the test thread, so it must wrap its own game reads in
		// GdxTestApp.run; the deadline is measured with GdxTestApp.time().
		float end = GdxTestApp.time() + seconds;
		while (!condition.call()) {
			assertTrue("timed out", GdxTestApp.time() < end);
			Thread.sleep(200);
		}
	}

	/** Waits until the widget stands on the screen's stage, then presses and releases the pointer on it. */
	public static void click(BaseScreen screen, Widget widget) throws Exception {
		// Waits for the widget to join the stage, matched by identity, before pressing it.
		waitUntil(() -> GdxTestApp.run(() -> screen.getStage().getActors().contains(widget, true)));
		click(widget);
	}

	/**
	 * Presses and releases the pointer on a widget, in screen coordinates, through the installed input handler. Fails
	 * when the widget stands off the screen or is not drawn (its screen not drawn).
	 */
	public static void click(Widget widget) throws Exception {
		// Layout to pixels: shift by the screen offset, scale through BaseInputProcessor, then
		// flip y because input counts from the top. A point exactly on the window's edge still
		// passes the bounds check.
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(widget.getX() - Settings2.screenOffsetX));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(widget.getY() - Settings2.screenOffsetY));
		assertTrue("widget off the screen at " + x + "," + y, GdxTestApp.run(() -> x >= 0 && y >= 0
				&& x <= Gdx.graphics.getWidth() && y <= Gdx.graphics.getHeight()));
		// Checked after the bounds, so a widget off the screen fails with its position first.
		assertTrue("widget not drawn", drawn(widget));
		// Pointer 0, button 0; the 100 ms hold and the 300 ms after the release give the game
		// frames to handle each event.
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
		Thread.sleep(300);
	}

	/**
	 * Whether the widget is drawn within a second: an attachment put in front of its own one notes the drawing; a box
	 * drawn as its frame alone (SizedItem: a text field's box) is marked to be rebuilt, which its drawing does; a
	 * widget hidden over its owner's drawing of its animation (an upgrade entry) has its frames' tint flags set
	 * against the animation's flip, which drawing a frame sets back.
	 */
	private static boolean drawn(Widget widget) throws Exception {
		// Sets the frame's dirty flag, then polls for up to a second (20 × 50 ms) for a draw to
		// clear it.
		if (widget instanceof SizedItem) {
			Object frame = field(widget, "frame");
			Field dirty = NinePatchFrame.class.getDeclaredField("dirty");
			dirty.setAccessible(true);
			GdxTestApp.run(() -> {
				dirty.setBoolean(frame, true);
				return null;
			});
			for (int i = 0; i < 20 && GdxTestApp.run(() -> dirty.getBoolean(frame)); i++)
				Thread.sleep(50);
			return !GdxTestApp.run(() -> dirty.getBoolean(frame));
		}
		// For hidden widgets, every frame's tinted flag is set opposite to the animation's flip
		// state; a frame whose flag equals the flip state again has been drawn.
		if (!GdxTestApp.run(() -> (Boolean) field(widget, "visible"))) {
			FrameAnimation animation = widget.getAnimation();
			Field tinted = PartGroup.class.getDeclaredField("tinted");
			tinted.setAccessible(true);
			GdxTestApp.run(() -> {
				for (PartGroup frame : animation.frames)
					tinted.setBoolean(frame, !animation.isFlipped());
				return null;
			});
			Callable<Boolean> drawn = () -> GdxTestApp.run(() -> {
				for (PartGroup frame : animation.frames)
					if (tinted.getBoolean(frame) == animation.isFlipped())
						return true;
				return false;
			});
			for (int i = 0; i < 20 && !drawn.call(); i++)
				Thread.sleep(50);
			return drawn.call();
		}
		// For visible widgets, a wrapping attachment records a draw and forwards draw and update
		// to the widget's own attachment, which may be null.
		Attachment own = GdxTestApp.run(() -> field(widget, "attachment"));
		boolean[] drawn = new boolean[1];
		GdxTestApp.run(() -> {
			widget.setAttachment(new Attachment() {
				@Override
				public void draw(SpriteBatch batch, float x, float y) {
					drawn[0] = true;
					if (own != null)
						own.draw(batch, x, y);
				}

				@Override
				public void update(float delta) {
					if (own != null)
						own.update(delta);
				}
			});
			return null;
		});
		for (int i = 0; i < 20 && !drawn[0]; i++)
			Thread.sleep(50);
		// Puts the original attachment back, null included, whether or not a draw was seen.
		GdxTestApp.run(() -> {
			widget.setAttachment(own);
			return null;
		});
		return drawn[0];
	}

	/** Presses the main menu's play button. */
	public static void clickPlay(MainMenuScreen menu) throws Exception {
		click(menu, GdxTestApp.run(() -> menu.playButton));
	}

	public static void key(int code) throws Exception {
		// Press and release are each delivered on the game thread, with no pause between them.
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyDown(code));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyUp(code));
	}

	public static void type(String text) throws Exception {
		// Each character is sent as a typed key only, with no key down or key up.
		for (char c : text.toCharArray())
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().keyTyped(c));
	}

	/** From a fresh touch start: main menu play, episode selection's start (training), until play has begun. */
	public static void startTouchTraining() throws Exception {
		start(true);
		clickPlay(waitFor(MainMenuScreen.class));
		EpisodeSelectScreen episodes = waitFor(EpisodeSelectScreen.class);
		// The touch episode screen starts training through its widget whose listener is a
		// ConfirmListener.
		click(episodes, widgetWith(episodes, ConfirmListener.class));
		waitUntil(() -> GdxTestApp.run(() -> GameState.instance != null && GameState.getActiveShip() != null
				&& GameState.getActiveShip().getJumpSector() != null));
		enterPlay();
	}

	/**
	 * From a fresh PC start: main menu play, episode selection (training is chosen on the first run) and its continue
	 * button, then waits until the game state runs the training map with the player's ship in a sector.
	 */
	public static void startTraining() throws Exception {
		// Assumes start(false) has run, so the first run's menu has training chosen and its OK
		// button starts it.
		clickPlay(waitFor(MainMenuScreen2.class));
		ShipDifficultyMenu menu = waitFor(ShipDifficultyMenu.class);
		click(widgetWith(menu, OkClickListener.class));
		// Polls for up to 90 seconds for the game state to be current with the active ship in a
		// sector; assertNotNull on null fails the test when time runs out.
		float end = GdxTestApp.time() + 90;
		while (GdxTestApp.time() < end) {
			if (GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance
					&& GameState.instance != null && GameState.getActiveShip() != null
					&& GameState.getActiveShip().getJumpSector() != null))
				return;
			Thread.sleep(200);
		}
		assertNotNull("expected the game state", null);
	}

	/** A fresh PC start into the training map, with play begun (startTraining, then enterPlay). */
	public static void playTraining() throws Exception {
		start(false);
		startTraining();
		enterPlay();
	}

	/** Closes what stands over the HUD: a talk is skipped, an offer (mission, question) is accepted. */
	public static void closeTalkOrOffer() throws Exception {
		// Does nothing when the top screen is neither kind.
		BaseScreen top = deepestChild();
		if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
			click(((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
		else if (top instanceof fi.braretec.jump.hud.DialogPopup)
			click(((fi.braretec.jump.hud.DialogPopup) top).yesButton);
	}

	/** Reads a field that the class keeps to itself (tests look at widgets that nothing else hands out). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Walks up from the object's class through its superclasses until one declares the field,
		// so inherited private fields are found. Running past Object rethrows
		// NoSuchFieldException, wrapped like every other reflective failure in a RuntimeException.
		// The cast is unchecked, so a wrong T fails only at the caller.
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
	 * the Easy entry, which generates the map (Game.random seeded with the same seed). Returns the menu showing the
	 * generated map.
	 */
	public static ShipDifficultyMenu openEasy(long seed) throws Exception {
		clickPlay(waitFor(MainMenuScreen2.class));
		ShipDifficultyMenu menu = waitFor(ShipDifficultyMenu.class);
		tapEasy(menu, seed);
		return menu;
	}

	/** Sets the episode selection's seed and taps its Easy entry (a fresh map is generated for that seed). */
	public static void tapEasy(ShipDifficultyMenu menu, long seed) throws Exception {
		// The map before the tap, so that the wait below can tell a newly generated map from the
		// old one.
		Object before = GdxTestApp.run(() -> field(menu, "gameMap"));
		fi.braretec.framework.screen.ExpandableItem easy = GdxTestApp.run(() -> {
			menu.seed = seed;
			// The seed is set on the game thread before the tap; the difficulty list's second
			// entry is the one tapped.
			return (fi.braretec.framework.screen.ExpandableItem) menu.difficultyList.getItems().get(1);
		});
		// Presses at the centre of the entry's bounds, converted like any click.
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(
				easy.getBounds().position.x + easy.getBounds().width / 2 - Settings2.screenOffsetX));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(
				easy.getBounds().position.y + easy.getBounds().height / 2 - Settings2.screenOffsetY));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> {
			// the generator also draws from the shared Game.random (loadout contents, item ids), which the game
			// does not seed before generating: seeded here, so a run repeats
			Game.random.setSeed(seed);
			return Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
		});
		// Done once the menu holds a map object other than the one seen before the tap.
		waitUntil(() -> GdxTestApp.run(() -> field(menu, "gameMap") != null && field(menu, "gameMap") != before));
	}

	/**
	 * Presses the episode selection's continue button, answers the mission briefing, presses the loading screen's
	 * start button (skipping talks) and waits until the game state plays with the player's ship an occupant of its
	 * sector (GameState.startGame ran).
	 */
	public static void pressContinue(ShipDifficultyMenu menu) throws Exception {
		// The loop answers whatever comes up, in order, until the ship stands in its sector, for
		// 90 seconds at most.
		click(widgetWith(menu, OkClickListener.class));
		float end = GdxTestApp.time() + 90;
		while (GdxTestApp.time() < end) {
			// a generated map first shows the mission briefing (the round's enemy) until its dialog is answered
			Widget yes = GdxTestApp.run(() -> {
				BaseScreen s = Game.getInstance().getCurrentState().getScreen();
				// The yes button of the briefing's dialog is read by reflection.
				return s instanceof MissionBriefingScreen && s.childScreen instanceof fi.braretec.jump.hud.DialogPopup
						? field(s.childScreen, "yesButton") : null;
			});
			if (yes != null)
				click(yes);
			// then the loading screen offers its start button once the map is loaded; talks are skipped
			BaseScreen top = deepestChild();
			// The hint screen's first stage actor is pressed as its start button once the stage
			// holds any actor.
			if (top instanceof fi.braretec.jump.hud.HintScreen && GdxTestApp.run(() -> top.getStage().getActors().size > 0))
				click(top, GdxTestApp.run(() -> top.getStage().getActors().first()));
			if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
				click(((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
			// Done once the game state is current and the active ship is among its sector's ships.
			if (GdxTestApp.run(() -> Game.getInstance().getCurrentState() == GameState.instance
					&& GameState.instance != null && GameState.getActiveShip() != null
					&& GameState.getActiveShip().getJumpSector() != null
					&& GameState.getActiveShip().getJumpSector().getContent().containsShip(GameState.getActiveShip())))
				return;
			Thread.sleep(200);
		}
		assertNotNull("expected the game state", null);
	}

	/** Presses and releases the pointer at a point given in the game's layout coordinates (as widgets are placed). */
	public static void touchAt(float x, float y) throws Exception {
		// The same conversion as click, without the on-screen or drawn checks, so any point can be
		// pressed.
		int sx = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(x - Settings2.screenOffsetX));
		int sy = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(y - Settings2.screenOffsetY));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0));
		Thread.sleep(300);
	}

	/** Waits until the screen's stage holds a widget whose click listener is of the given class and returns it. */
	public static Widget widgetWith(BaseScreen screen, Class<?> listenerType) throws Exception {
		Widget[] found = new Widget[1];
		// The last matching actor in stage order wins, and found keeps it from one poll to the
		// next.
		waitUntil(() -> GdxTestApp.run(() -> {
			for (Widget a : screen.getStage().getActors())
				if (listenerType.isInstance(a.getClickListener()))
					found[0] = a;
			return found[0] != null;
		}));
		return found[0];
	}

	/**
	 * After startTraining() (or any start into the game state): presses the skip button of the opening discussion
	 * (it pauses the game, so the map's loading simulation stands) and waits until GameState.startGame has run,
	 * i.e. the player's ship is an occupant of its start sector. Before that the game is still loading: a jump
	 * ordered then is undone when startGame puts the ship back into its start sector.
	 */
	public static void enterPlay() throws Exception {
		float end = GdxTestApp.time() + 60;
		// Reads the active ship's sector without a null check, so the game state must already hold
		// a ship in a sector; skips any discussion on top for 60 seconds at most.
		while (!GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector().getContent()
				.containsShip(GameState.getActiveShip()))) {
			assertTrue("play did not start", GdxTestApp.time() < end);
			BaseScreen top = deepestChild();
			if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
				click(((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
			Thread.sleep(300);
		}
	}

	/**
	 * After a map starts: skips each talk (DiscussionDialog, its "skip" button) until the map's loading is done and
	 * the game shows its HUD screen (a generated map's loading screen: its start button; the player's ship is the loaded one from then on).
	 */
	public static void skipTalksUntilHud() throws Exception {
		// A pass that presses something loops again at once, without the usual sleep.
		float end = GdxTestApp.time() + 90;
		while (GdxTestApp.time() < end) {
			BaseScreen top = deepestChild();
			if (top instanceof fi.braretec.jump.hud.DiscussionDialog) {
				click(top, ((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
				continue;
			}
			if (top instanceof fi.braretec.jump.hud.HintScreen) {
				// a generated map waits on its loading screen for the player's start button
				Widget start = GdxTestApp.run(() -> {
					// The start button is matched by its listener's simple class name, not by its
					// type.
					for (Widget a : top.getStage().getActors())
						if (a.getClickListener() != null
								&& a.getClickListener().getClass().getSimpleName().equals("ConfirmClickListener"))
							return a;
					return null;
				});
				if (start != null) {
					click(start);
					continue;
				}
			}
			// Returns once the game state is current and shows its HUD screen.
			if (GdxTestApp.run(() -> GameState.instance.getScreen() == GameState.instance.getHudScreen()
					&& Game.getInstance().getCurrentState() == GameState.instance))
				return;
			Thread.sleep(200);
		}
		assertTrue("expected the game's HUD screen", false);
	}

	/** Game layout coordinates (as touchAt takes them) of a point in the sector's world, through the camera's input mapping. */
	public static float[] worldToLayout(float wx, float wy) throws Exception {
		// Inverts the input mapping: divide by BaseInputProcessor.scale, then subtract its offset.
		// With scale 2 and offset 100, world x 600 gives 600 / 2 − 100 = 200.
		return GdxTestApp.run(() -> new float[] {wx / BaseInputProcessor.scale - BaseInputProcessor.offsetX,
				wy / BaseInputProcessor.scale - BaseInputProcessor.offsetY});
	}

	/** Moves the mouse to a point given in layout coordinates, then presses and releases the given mouse button there. */
	public static void clickAt(float x, float y, int button) throws Exception {
		int sx = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(x - Settings2.screenOffsetX));
		int sy = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(y - Settings2.screenOffsetY));
		// The mouse is moved to the point before the press, and the press and release use the
		// given button.
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().mouseMoved(sx, sy));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(sx, sy, 0, button));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(sx, sy, 0, button));
		Thread.sleep(300);
	}

	/** Presses the pointer at one layout point, drags it in a few steps to another and releases it there. */
	public static void drag(float fromX, float fromY, float toX, float toY) throws Exception {
		// Both ends are converted once. Five touchDragged steps then move in equal integer parts:
		// from x 100 to x 600 they land on 200, 300, 400, 500 and 600.
		int[] from = GdxTestApp.run(() -> new int[] {(int) BaseInputProcessor.toScreenX(fromX - Settings2.screenOffsetX),
				Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(fromY - Settings2.screenOffsetY)});
		int[] to = GdxTestApp.run(() -> new int[] {(int) BaseInputProcessor.toScreenX(toX - Settings2.screenOffsetX),
				Gdx.graphics.getHeight() - (int) BaseInputProcessor.toScreenY(toY - Settings2.screenOffsetY)});
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(from[0], from[1], 0, 0));
		Thread.sleep(100);
		for (int i = 1; i <= 5; i++) {
			int x = from[0] + (to[0] - from[0]) * i / 5, y = from[1] + (to[1] - from[1]) * i / 5;
			GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
			Thread.sleep(50);
		}
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(to[0], to[1], 0, 0));
		Thread.sleep(300);
	}

	/** A sector other than the player's own, of a jumpable type, within the active ship's jump range; or null. */
	public static fi.braretec.space.map.JumpSector sectorInJumpRange() throws Exception {
		// Gives the first sector in the map's order that passes the checks, so the same map always
		// yields the same choice.
		return GdxTestApp.run(() -> {
			fi.braretec.space.map.JumpSector from = GameState.getActiveShip().getJumpSector();
			float range = GameState.getActiveShip().getMotor().getFtlRange();
			for (fi.braretec.space.map.JumpSector s : GameState.instance.starMap.getSectors())
				if (s != from && s.getType().isJumpable() && !(from.getPos().dst2(s.getPos()) > range))
					return s;
			return null;
		});
	}

	/**
	 * On the open star map (JumpScreen): waits until the map's camera has settled, then presses the sector where it
	 * is drawn (its position shifted by the camera) and checks that the map selected it.
	 */
	public static void touchSector(fi.braretec.space.map.JumpSector sector) throws Exception {
		// A fixed pause lets the map start its camera move, then the wait runs until the private
		// cameraFocusTime has run out.
		Thread.sleep(1200);
		waitUntil(() -> GdxTestApp.run(() -> (float) field(GameState.instance.starMap, "cameraFocusTime") <= 0));
		// The sector is drawn at its position plus the camera's offset, both read from the star
		// map's private fields.
		float x = GdxTestApp.run(() -> sector.getPos().x + (float) field(GameState.instance.starMap, "cameraX"));
		float y = GdxTestApp.run(() -> sector.getPos().y + (float) field(GameState.instance.starMap, "cameraY"));
		touchAt(x, y);
		assertTrue("sector " + sector.getId() + " selected at " + x + "," + y,
				GdxTestApp.run(() -> GameState.instance.starMap.getSelectedSector() == sector));
	}

	/**
	 * In play: opens the star map, selects the player's own sector and presses the map's wait button (it answers two
	 * seconds after the map opened), then waits until the turn has advanced.
	 */
	public static void waitTurn() throws Exception {
		// The turn counter from the save, read before waiting.
		int turns = GdxTestApp.run(() -> fi.braretec.jump.JumpGame.saveGame.getGame().stats.turns);
		fi.braretec.jump.hud.JumpScreen map = GdxTestApp.run(() -> {
			// Opens the map and selects the ship's own sector on the game thread.
			GameState.setMapOpen(true);
			GameState.instance.starMap.selectSector(GameState.getActiveShip().getJumpSector());
			return GameState.instance.getMapScreen();
		});
		// Longer than the two seconds the wait button needs before it answers.
		Thread.sleep(2500);
		click(map, GdxTestApp.run(() -> map.getButton(fi.braretec.jump.hud.JumpScreen.JumpScreenButtons.Wait)));
		waitUntil(() -> GdxTestApp.run(() -> fi.braretec.jump.JumpGame.saveGame.getGame().stats.turns > turns));
	}

	/**
	 * Accepts the round's mission offer of a generated map: it comes up over the briefing (pressContinue answers it
	 * there) or over the game's HUD, after the talk that presents it (skipped); returns once the mission is active.
	 */
	public static void acceptRoundMission() throws Exception {
		// Counts the entries of the star map's private missions array.
		Callable<Integer> missions = () -> GdxTestApp.run(() -> PlayDriver.<com.badlogic.gdx.utils.Array<?>>field(
				GameState.instance.starMap, "missions").size);
		waitUntil(() -> {
			if (deepestChild() instanceof fi.braretec.jump.hud.DiscussionDialog)
				click(((fi.braretec.jump.hud.DiscussionDialog) deepestChild()).noButton);
			return missions.call() == 1 || deepestChild() instanceof fi.braretec.jump.hud.DialogPopup;
		});
		// If no mission is active yet, the offer stands as a dialog and is accepted with yes.
		if (missions.call() == 0)
			click(((fi.braretec.jump.hud.DialogPopup) waitForChild(fi.braretec.jump.hud.DialogPopup.class)).yesButton);
		waitUntil(() -> missions.call() == 1);
	}

	/** The deepest child of the current state's screen (the screen itself when it has none). */
	public static BaseScreen deepestChild() throws Exception {
		return GdxTestApp.run(() -> {
			BaseScreen s = Game.getInstance().getCurrentState().getScreen();
			while (s != null && s.childScreen != null)
				s = s.childScreen;
			return s;
		});
	}

	/** Orders the player's jump and waits until the ship is in the sector (talks skipped, offers declined). */
	public static void jumpTo(fi.braretec.space.map.JumpSector sector) throws Exception {
		// Orders the jump on the game thread, then handles whatever comes up until the ship sits
		// in the target sector with the HUD showing.
		GdxTestApp.run(() -> {
			GameState.instance.travelToSector(sector);
			return null;
		});
		waitUntil(() -> {
			BaseScreen top = deepestChild();
			if (top instanceof fi.braretec.jump.hud.DiscussionDialog)
				click(((fi.braretec.jump.hud.DiscussionDialog) top).noButton);
			else if (top instanceof fi.braretec.jump.hud.DialogPopup)
				click(GdxTestApp.run(() -> top.getStage().getActors().contains(((fi.braretec.jump.hud.DialogPopup) top).noButton, true))
						? ((fi.braretec.jump.hud.DialogPopup) top).noButton : ((fi.braretec.jump.hud.DialogPopup) top).yesButton);
			else if (top instanceof fi.braretec.jump.hud.UpgradeScreen && !top.isTransitioning())
				// a cleared sector's item reward opens the upgrade screen: closed
				click(top, PlayDriver.<Widget>field(top, "exitButton"));
			// Done when the ship's sector is the target, the ship is among its occupants and the
			// second screen is the HUD.
			return GdxTestApp.run(() -> GameState.getActiveShip().getJumpSector() == sector
					&& sector.getContent().containsShip(GameState.getActiveShip())
					&& GameState.instance.getScreen2() == GameState.instance.getHudScreen());
		});
	}
}
