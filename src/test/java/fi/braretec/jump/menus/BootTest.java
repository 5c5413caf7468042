package fi.braretec.jump.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fi.braretec.jump.SideRegistry;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.space.entities.BasicShip;
import fi.braretec.space.entities.ShipBuilder;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.items.BaseWeapon;
import fi.braretec.test.GdxTestApp;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The real game, started as the desktop launcher starts it (PC build), reaches its main menu, and a click on the
 * menu's play button, sent through the game's input handler, opens episode selection.
 */
public class BootTest {

	/**
	 * The game is booted once for both tests, so a screen opened by one test is still there for
	 * the other.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		PlayDriver.start(false);
	}

	@Test
	public void mainMenuPlayOpensEpisodeSelection() throws Exception {
		PlayDriver.clickPlay(PlayDriver.waitFor(MainMenuScreen2.class));
		PlayDriver.waitFor(ShipDifficultyMenu.class);
	}

	/** The player's shipped loadout builds, with the booted art, into a ship with its parts, core, motor and weapon. */
	@Test
	public void shippedLoadoutBuildsIntoAShip() throws Exception {
		PlayDriver.waitFor(MainMenuScreen.class);
		ShipData loadout = JumpDataParser.getLoadout("274");
		// The ship is built inside GdxTestApp.run, like the other game calls in these tests.
		BasicShip ship = GdxTestApp.run(() -> ShipBuilder.createShip(loadout, SideRegistry.human));
		assertTrue(ship.getParts().size > 0);
		assertNotNull(ship.getCore());
		assertNotNull(ship.getMotor());
		// the loadout's weapon is fitted in its slot (equi), the hold is empty
		assertEquals(0, ship.getInventory().getItems().size);
		assertTrue(GdxTestApp.run(() -> {
			for (Object item : ship.getItems())
				if (item instanceof BaseWeapon)
					return true;
			return false;
		}));
	}
}
