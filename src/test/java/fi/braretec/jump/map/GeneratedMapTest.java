package fi.braretec.jump.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;

import fi.braretec.jump.GameState;
import fi.braretec.jump.data.JumpDataParser;
import fi.braretec.jump.data.Maps.GameMap;
import fi.braretec.jump.data.Maps.MapSectorPlacement;
import fi.braretec.jump.menus.PlayDriver;
import fi.braretec.jump.menus.ShipDifficultyMenu;
import fi.braretec.space.entities.ShipData;
import fi.braretec.space.items.Motor;
import fi.braretec.test.GdxTestApp;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.Map;

import org.junit.Test;

/**
 * A generated Easy map from the booted game's episode selection (PC): the same seed gives the same map when the
 * Easy entry is chosen again (the game's own way between two generations: clear the customs, reset the star map's
 * counters, generate), every sector can be reached from the start sector by the generator's jump rule (sectors
 * under 6 units apart), and continuing starts the game on that map with the player's ship in its start sector.
 */
public class GeneratedMapTest {

	/**
	 * The same seed is used for both generations; equal saved forms show that the map depends only
	 * on it.
	 */
	private static final long SEED = 12345L;

	@Test
	public void easyMapWithASeed() throws Exception {
		PlayDriver.start(false);
		ShipDifficultyMenu menu = PlayDriver.openEasy(SEED);
		GameMap first = PlayDriver.field(menu, "gameMap");
		String firstForm = GdxTestApp.run(() -> describe(first));

		// The map is generated again through the same menu path, so the second map comes from a
		// fresh generation and not from a cached one.
		PlayDriver.tapEasy(menu, SEED);
		GameMap second = PlayDriver.field(menu, "gameMap");
		String secondForm = GdxTestApp.run(() -> describe(second));
		// A new map object is required, so the equal forms below cannot come from comparing one
		// object with itself.
		assertNotSame(first, second);
		assertEquals(firstForm, secondForm);
		// More than 10 sectors keeps the reachability check below from passing on a trivial map.
		assertTrue(second.getPlacements().size > 10);

		Array<MapSectorPlacement> placements = second.getPlacements();
		Array<MapSectorPlacement> reached = new Array<MapSectorPlacement>();
		for (MapSectorPlacement p : placements)
			if (Integer.toString(p.getId()).equals(second.getStartSector()))
				reached.add(p);
		// The start sector is held as a string and placement ids as ints; exactly one placement
		// must match.
		assertEquals(1, reached.size);
		// This index loop re-reads reached.size on each pass, so sectors added during the walk are
		// expanded too. The result is a flood fill from the start sector.
		for (int i = 0; i < reached.size; i++)
			for (MapSectorPlacement p : placements)
				if (!reached.contains(p, true) && Motor.fromPixelsSquared(
						(float) (Math.pow(p.x - reached.get(i).x, 2) + Math.pow(p.y - reached.get(i).y, 2))) < 6)
					reached.add(p);
		// Every placement must have been reached; a sector farther than 6 from all others fails
		// here.
		assertEquals(placements.size, reached.size);

		PlayDriver.pressContinue(menu);
		GdxTestApp.run(() -> {
			assertSame(second, GameState.instance.gameMap);
			assertEquals(second.getStartSector(), GameState.getActiveShip().getJumpSector().getId());
			assertSame(GameState.getActiveShip().getJumpSector(), GameState.instance.starMap.getSector(second.getStartSector()));
			return null;
		});
	}

	/** The map's saved form: every sector as the generator saves it, and the loadouts it made for the map's ships
	 * (without the stations' names). */
	private static String describe(GameMap map) {
		// The start and end sectors go on the first line, so a change in either one changes the
		// form.
		StringBuilder b = new StringBuilder(map.getStartSector() + ">" + map.getEndSector() + "\n");
		for (MapSectorPlacement p : map.getPlacements()) {
			XmlNode node = FastXMLReader.createElement("s");
			p.saveValues(node);
			b.append(node).append('\n');
		}
		for (Map.Entry<String, ShipData> e : JumpDataParser.getCustomLoadouts()) {
			XmlNode node = FastXMLReader.createElement("l");
			e.getValue().save(node);
			// station names rotate over the session (StationRotator hands out the least used first)
			b.append(e.getKey()).append(' ').append(node.toString().replaceAll(" cshn=\"[^\"]*\"", "")).append('\n');
		}
		return b.toString();
	}
}
