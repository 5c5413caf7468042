package fi.braretec.jump.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.SaveGame;
import fi.braretec.jump.data.Changes;
import fi.braretec.jump.data.Changes$ItemVersionImpl;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.JumpItemData;
import fi.braretec.jump.data.JumpItemData$CoreData;
import fi.braretec.jump.data.JumpItemData$ItemData;
import fi.braretec.jump.library.MapParameters$FactorySettings;
import fi.braretec.jump.map.StarMap;
import fi.braretec.space.entities.ShipData;
import fi.braretec.test.GdxTestApp;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EnemyGenerator.resolveShip: a generated loadout stays within the strength tier of its round, the
 * FactorySettings caps (hull 500 + 10 per difficulty point up to maxHull, core shield 100 + 50 per
 * five points up to maxShield), and a distress ship doubles the capped values; a ship linked to a
 * sharded unlock carries its blueprint. Uses the shipped library/jumpdata ships 274, 851 and 900.
 */
public class EnemyGeneratorTest {

	private static StarMap map;

	@BeforeClass
	public static void setUp() throws Exception {
		JumpDataParser.fetcher = new JumpDataParser.ParsedFetcher();
		// The fetcher is set first; parse reads the shipped data through it.
		JumpDataParser.parse(new FileHandle(new File(EnemyGeneratorTest.class.getResource("/library/jumpdata").toURI())));
		Game.audio = new AssetLibrary();
		// The animations that generated ships look up by name, each a one-frame placeholder.
		for (String name : new String[] { "repairOverlay", "hull274", "hull900", "turret", "bullet", "hit", "turretIcon", "coreIcon", "motorIcon" })
			Game.audio.putAnimation(name, frame(name));
		Library.initLocaleCaches();
		// The StarMap is built on the GL thread and shared by every test.
		map = GdxTestApp.run(StarMap::new);
	}

	private static FrameAnimation frame(String name) {
		// One 1x1 part over an empty TextureRegion with a 0.1 s frame, so no texture file is read.
		TextureAsset dot = new TextureAsset(name, null, "", 0, 0, 0, 0);
		dot.region = new TextureRegion();
		return new FrameAnimation(new PartGroup[] { new PartGroup(new Part[] { new Part(0, 0, 0, 1, 1, 0, dot) }) }, name, 0.1f);
	}

	private static MapParameters$FactorySettings tier(int maxHull, int maxShield) {
		// Only the two caps and galaxy 1 are set; every other setting keeps its default.
		MapParameters$FactorySettings settings = new MapParameters$FactorySettings();
		settings.maxHull = maxHull;
		settings.maxShield = maxShield;
		settings.galaxy = 1;
		return settings;
	}

	/** The shield capacity of a generated core: its changes applied to a copy of the base core. */
	private static int shieldOf(String coreId) {
		// The base core goes through XML and back into a separate item, so applying the changes
		// leaves the shared base core untouched. The cast assumes the base item is a core.
		Changes$ItemVersionImpl core = (Changes$ItemVersionImpl) JumpDataParser.getItem(coreId);
		XmlNode node = FastXMLReader.createElement(core.getBasedOn().getId());
		core.getBasedOn().save(node);
		JumpItemData$ItemData copy = JumpItemData.parse(node);
		for (Changes.ChangeProperty change : core.getChanges())
			change.apply(copy);
		return ((JumpItemData$CoreData) copy).shieldMaxCapacity;
	}

	@Test
	public void loadoutIsCappedByItsTier() {
		// difficulty 20: hull 700 and shield 300 before the caps of a round-one tier
		EnemyGenerator generator = new EnemyGenerator(map, null, tier(600, 100));
		// Hull 500 + 10 * 20 = 700, capped to 600; shield 100 + 50 * (20 / 5) = 300, capped to
		// 100. The inventory holds one item.
		ShipData ship = JumpDataParser.getLoadout(generator.resolveShip("274", 20, false, 1, false));
		assertNotNull(ship);
		assertEquals("274", ship.getBaseName());
		assertEquals(600, ship.getHealth());
		assertEquals(100, shieldOf(ship.getCoreHolder().id));
		assertEquals(1, ship.getInventory().split(",").length);
	}

	@Test
	public void loadoutBelowTheCapsFollowsItsDifficulty() {
		EnemyGenerator generator = new EnemyGenerator(map, null, tier(1300, 400));
		// Hull 500 + 10 * 10 = 600 is under 1300; shield 100 + 50 * 2 = 200 is under 400, so
		// neither cap applies.
		ShipData ship = JumpDataParser.getLoadout(generator.resolveShip("900", 10, false, 1, false));
		assertEquals(600, ship.getHealth());
		assertEquals(200, shieldOf(ship.getCoreHolder().id));
	}

	@Test
	public void distressShipDoublesTheCappedValues() {
		EnemyGenerator generator = new EnemyGenerator(map, null, tier(600, 100));
		// With distress set, the capped 600 and 100 are doubled to 1200 and 200.
		ShipData ship = JumpDataParser.getLoadout(generator.getShipIdEquipped("274", 20, 1, true));
		assertEquals(1200, ship.getHealth());
		assertEquals(200, shieldOf(ship.getCoreHolder().id));
	}

	/** A ship that a sharded ship is linked to (the Trolgar cruiser 851) carries a blueprint; a levelled ship does not. */
	@Test
	public void aLinkedCruiserCarriesItsBlueprint() throws Exception {
		// The save game is made on the GL thread and set before the linked ship is resolved. The
		// finally block resets it so other tests see null.
		JumpGame.saveGame = GdxTestApp.run(SaveGame::new);
		try {
			EnemyGenerator generator = new EnemyGenerator(map, null, tier(1300, 400));
			assertTrue(JumpDataParser.getLoadout(generator.resolveShip("851", 10, false, 1, false)).isBlueprint());
			// Ship 274 is resolved the same way as a levelled ship and gets no blueprint.
			assertFalse(JumpDataParser.getLoadout(generator.resolveShip("274", 10, false, 1, false)).isBlueprint());
		} finally {
			JumpGame.saveGame = null;
		}
	}
}
