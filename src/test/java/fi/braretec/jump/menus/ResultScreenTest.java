/*
 * Drives the desktop build end to end through PlayDriver and reads game state through
 * GdxTestApp.run, with methods run in name order so the settings test runs before the training
 * run. The settings test seeds a settings.xml in the working directory, moves the music slider and
 * the fast-move toggle through the options screen, checks the written XML, then overwrites memory
 * and reloads the file. The training test pads the run's stats, wears the ship down, jumps it into
 * sector 1 and steers it at the raider until destroyed. It then checks the result screen's score
 * formula and that the score reaches the saved total.
 */
package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Buttons;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.LayoutItem;
import fi.braretec.framework.screen.ScrollList;
import fi.braretec.jump.GameState;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.hud.DesktopHud;
import fi.braretec.jump.hud.JumpSelector;
import fi.braretec.jump.hud.PcOrdersTest;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.SpaceShip;
import fi.braretec.space.managers.EntityManager;
import fi.braretec.test.GdxTestApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The PC game, booted as a fresh install: the options screen's own slider and toggle write settings.xml and loading
 * it restores them; a training run whose ship the raider of sector 1 destroys ends once the game-over note has shown
 * and leaves the game state through the map transition to the result screen, whose score follows the
 * run's stats.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResultScreenTest {

	@BeforeClass
	public static void boot() throws Exception {
		// false boots the non-touch game, unlike TouchRunTest, which passes true.
		PlayDriver.start(false);
	}

	@Test
	public void a_settingsScreenWritesAndLoadsSettingsXml() throws Exception {
		File dir = new File(System.getProperty("user.dir"));
		// The file sits in the process's working directory, which is where the test later reads it
		// back from.
		File file = new File(dir, "settings.xml");
		// the screen only rewrites a settings.xml the install already has
		Files.write(file.toPath(), "<settings></settings>".getBytes(StandardCharsets.UTF_8));

		MainMenuScreen2 menu = PlayDriver.waitFor(MainMenuScreen2.class);
		PlayDriver.click(menu, PlayDriver.field(menu, "optionsButton"));
		SettingsScreen settings = (SettingsScreen) PlayDriver.waitForChild(SettingsScreen.class);
		ScrollList list = PlayDriver.field(settings, "leftList");
		// One-element arrays let the lambda below store what it finds, since a lambda cannot
		// assign a local.
		VolumeSettingItem[] music = new VolumeSettingItem[1];
		ToggleSettingButton[] fastMove = new ToggleSettingButton[1];
		GdxTestApp.run(() -> {
			for (LayoutItem item : list) {
				if (item instanceof VolumeSettingItem && ((VolumeSettingItem) item).slider.source instanceof MusicVolumeSlider)
					music[0] = (VolumeSettingItem) item;
				if (item instanceof ToggleSettingButton && ((ToggleSettingButton) item).setting instanceof FastMoveOption)
					fastMove[0] = (ToggleSettingButton) item;
			}
			return null;
		});
		assertNotNull(music[0]);
		assertNotNull(fastMove[0]);
		// Both starting values are kept, so the test can assert that a change happened without
		// assuming any default.
		int volumeBefore = GdxTestApp.run(() -> music[0].slider.source.getValue());
		boolean autoBefore = GdxTestApp.run(() -> DesktopHud.instance.getAutoMove());

		// a touch at a fifth of the music bar, then a click on the fast-move toggle
		VolumeSlider slider = music[0].slider;
		float x = GdxTestApp.run(() -> slider.barX + 210 + 180 * slider.scale * 0.2f);
		float y = GdxTestApp.run(() -> slider.barY);
		PlayDriver.touchAt(x, y);
		int volume = GdxTestApp.run(() -> music[0].slider.source.getValue());
		assertTrue("music volume moved from " + volumeBefore + " to " + volume, volume != volumeBefore);
		// The slider's integer value is expected to equal the stored fraction times 100, rounded;
		// for example, 0.2 gives 20.
		assertEquals(volume, Math.round(Settings2.musicVolume * 100));
		PlayDriver.click(settings, fastMove[0].toggleButton);
		assertEquals(!autoBefore, GdxTestApp.run(() -> DesktopHud.instance.getAutoMove()));

		PlayDriver.click(settings, ((Dialog) settings).yesButton);
		// The XML is read only after the settings dialog has closed, because the yes click is what
		// writes the file.
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> menu.getChildScreen() == null));
		String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<music v=\"" + volume + "\""));
		assertTrue(xml, xml.contains("<" + GdxTestApp.run(() -> fastMove[0].setting.getLabel()) + " v=\"" + !autoBefore + "\""));

		// other values in memory; loading the file brings the saved ones back
		GdxTestApp.run(() -> {
			// Choosing 70 when the saved value is 80, and 80 otherwise, guarantees that memory
			// differs from the file, so the reload is observable.
			music[0].slider.source.setValue(volume == 80 ? 70 : 80);
			DesktopHud.instance.setAutoMove(autoBefore);
			SettingsScreen.loadSettings();
			return null;
		});
		assertEquals(volume, (int) GdxTestApp.run(() -> music[0].slider.source.getValue()));
		assertEquals(!autoBefore, GdxTestApp.run(() -> DesktopHud.instance.getAutoMove()));
	}

	@Test
	public void b_endedTrainingRunShowsItsScore() throws Exception {
		PlayDriver.startTraining();
		// The combined level and total points are captured before the run, so the final check can
		// require an increase of exactly this run's score.
		int pointsBefore = GdxTestApp.run(() -> JumpGame.saveGame.level * 4000 + JumpGame.saveGame.totalScore);
		PlayDriver.skipTalksUntilHud();
		SaveGame.GameStats stats = GdxTestApp.run(() -> JumpGame.saveGame.getGame().stats);
		GdxTestApp.run(() -> {
			// what a played run would have gathered, a hull worn down to 15, and the jump into sector 1 where the
			// raider waits
			stats.sectorsVisited += 4;
			stats.missionsCompleted += 2;
			stats.factoriesDestroyed += 1;
			stats.turns += 3;
			GameState.getActiveShip().getInventory().addShields(95);
			// Damaging by the current health minus 15 leaves exactly 15 hull, whatever the ship
			// started with.
			GameState.getActiveShip().damage(GameState.getActiveShip().getHealth() - 15);
			GameState.instance.travelToSector(GameState.instance.starMap.getSector("1"));
			return null;
		});
		// once the jump has ended (the sector's mission offer answered) a left click selects the ship and right clicks
		// send it at the raider, whose fire destroys it: the game is over
		BasicShip ship = GdxTestApp.run(() -> GameState.getActiveShip());
		// Each poll first closes any talk or offer, because a popup would otherwise block the
		// arrival in sector 1 and the end of the map transition.
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			return GdxTestApp.run(() -> ship.getJumpSector().getId().equals("1") && !GameState.instance.mapController.isTransitioning()
					&& EntityManager.instance.findEnemies(ship.owner).size > 0);
		});
		SpaceShip raider = GdxTestApp.run(() -> EntityManager.instance.findEnemies(ship.owner).first());
		// (the sector's mission offer may come up only now, and the raider may have destroyed the worn ship first)
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			// The left click on the ship repeats until the selector holds one entry. The ship may
			// already be dead by then, which also ends the wait.
			PcOrdersTest.clickWorld(GdxTestApp.run(() -> ship.getX()), GdxTestApp.run(() -> ship.getY()), Buttons.LEFT);
			return GdxTestApp.run(() -> ship.getHealth() <= 0
					|| ((JumpSelector) PlayDriver.field(DesktopHud.instance, "selector")).getEntries().size == 1);
		});
		// With the longer limit, right-click orders go to a point 60 units right of the raider
		// until its fire brings the ship's health to zero or below.
		PlayDriver.waitUntil(180, () -> {
			PcOrdersTest.orderAt(GdxTestApp.run(() -> raider.getX() + 60), GdxTestApp.run(() -> raider.getY()));
			return GdxTestApp.run(() -> ship.getHealth() <= 0);
		});
		PlayDriver.waitUntil(() -> GdxTestApp.run(() -> TransitionScreen.isTransitioning));
		// At the moment the transition starts, the game-over text must be the current HUD message.
		assertEquals(GdxTestApp.run(() -> JumpGame.texts.getString("gameover")), GdxTestApp.run(() -> GameState.instance.getMessages().getCurrent()));
		// once the note has shown, the lost run ends on its own: the result screen follows with no Esc menu (the
		// training's talks closed)
		PlayDriver.waitUntil(() -> {
			PlayDriver.closeTalkOrOffer();
			return GdxTestApp.run(() -> Game.getInstance().getCurrentState().getScreen()) instanceof SectorResultScreen;
		});
		SectorResultScreen result = PlayDriver.waitFor(SectorResultScreen.class);
		int scrap = GdxTestApp.run(() -> stats.scrap);
		assertTrue("scrap " + scrap, scrap >= 95);
		// For example, if the padded stats were the only ones (4 sectors, 3 turns, 2 missions, 1
		// factory) and scrap were 95, the score is 200+80-30+100+100+9 = 459.
		int expected = GdxTestApp.run(() -> 200 + stats.sectorsVisited * 20 - stats.turns * 10
				+ stats.missionsCompleted * 50 + stats.factoriesDestroyed * 100 + scrap / 10);
		assertEquals(expected, (int) GdxTestApp.run(() -> JumpGame.saveGame.getGame().getScore()));

		// its exit button leaves for the episode selection; the score is kept in the saved level total
		PlayDriver.click(result, PlayDriver.widgetWith(result, ExitClickListener.class));
		PlayDriver.waitFor(ShipDifficultyMenu.class);
		// SaveGame.load reads the saved game back, so the sum checked below comes from what was
		// persisted, not from memory.
		SaveGame saved = GdxTestApp.run(() -> SaveGame.load());
		assertEquals(pointsBefore + expected, saved.level * 4000 + saved.totalScore);
		// the first of the three training maps counts as done
		assertTrue(saved.trainingLevelDone(1));
		assertFalse(saved.trainingLevelDone(2));
	}
}
