package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.input.BaseInputProcessor;
import fi.braretec.framework.screen.BaseScreen;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.desktop.DesktopLauncher;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.test.GdxTestApp;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real game, started as the desktop launcher starts it (PC build), reaches its main menu, and a click on the
 * menu's play button, sent through the game's input handler, opens episode selection.
 */
public class BootTest {

	@BeforeClass
	public static void boot() throws Exception {
		start(false);
	}

	@Test
	public void mainMenuPlayOpensEpisodeSelection() throws Exception {
		click(waitFor(MainMenuScreen2.class));
		waitFor(ShipDifficultyMenu.class);
	}

	/** The player's shipped loadout builds, with the booted art, into a ship with its parts, core, motor and weapon. */
	@Test
	public void shippedLoadoutBuildsIntoAShip() throws Exception {
		waitFor(MainMenuScreen.class);
		ShipData loadout = JumpDataParser.getLoadout("274");
		BasicShip ship = GdxTestApp.run(() -> ShipBuilder.createShip(loadout, SideRegistry.human));
		assertTrue(ship.getParts().size > 0);
		assertNotNull(ship.getCore());
		assertNotNull(ship.getMotor());
		// the loadout's weapon waits in the ship's inventory for a slot
		assertEquals(loadout.getInventoryItems().size, ship.getInventory().getItems().size);
		assertTrue(ship.getInventory().getItems().first() instanceof BaseWeapon);
	}

	/**
	 * Starts the game as a fresh install: the preferences (under user.home) start empty, so the first-run paths are
	 * taken whatever earlier runs stored.
	 */
	static void start(boolean touch) throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("boot-home").toString());
		GdxTestApp.start(DesktopLauncher.create(touch));
	}

	/** Waits until the current state shows a screen of the given class and returns it. */
	static <T extends BaseScreen> T waitFor(Class<T> type) throws Exception {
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

	/**
	 * Presses and releases the pointer on the menu's play button, once it stands on the stage, in screen coordinates
	 * through the installed input handler.
	 */
	static void click(MainMenuScreen menu) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!GdxTestApp.run(() -> menu.getStage().getActors().contains(menu.playButton, true))
				&& System.currentTimeMillis() < end)
			Thread.sleep(200);
		Widget widget = GdxTestApp.run(() -> menu.playButton);
		int x = GdxTestApp.run(() -> (int) BaseInputProcessor.toScreenX(widget.getX() - Settings2.fpsLimit));
		int y = GdxTestApp.run(() -> Gdx.graphics.getHeight()
				- (int) BaseInputProcessor.toScreenY(widget.getY() - Settings2.cacheSize));
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, 0));
		Thread.sleep(100);
		GdxTestApp.run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, 0));
	}
}
