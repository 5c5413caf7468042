package fi.braretec.space.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.test.GdxTestApp;

/**
 * The minimap of a star map highlights the visited sectors and the current one, and links the
 * sectors that lie within six jump units (300 px) of each other.
 */
public class MinimapTest {

	private static JumpSector sector(String id, float x, float y, boolean visited) {
		Vector2 pos = new Vector2(x, y);
		// An array so that the handler can change the visited flag.
		boolean[] v = { visited };
		// Only id, position and visited are answered; other methods give null, which a method with
		// a primitive return type cannot return, so a call to one throws.
		return (JumpSector) Proxy.newProxyInstance(JumpSector.class.getClassLoader(), new Class<?>[] { JumpSector.class },
				(proxy, m, args) -> {
					switch (m.getName()) {
					case "getId":
						return id;
					case "getPos":
						return pos;
					case "getVisited":
						return v[0];
					case "setVisited":
						v[0] = (Boolean) args[0];
						return null;
					case "hashCode":
						// Identity hashing and equality let the sectors serve as map and set keys;
						// a null here would throw.
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}

	@Test
	public void marksVisitedSectorsAndLinksNeighbours() throws Exception {
		JumpSector start = sector("0", 0, 0, true);
		// Not yet visited; setCurrentSector marks it, as checked below.
		JumpSector current = sector("1", 200, 0, false);
		JumpSector unseen = sector("2", 400, 0, false);
		// 2000 px from all others, far beyond 300.
		JumpSector far = sector("3", 2000, 0, false);
		Array<JumpSector> all = new Array<JumpSector>(new JumpSector[] { start, current, unseen, far });
		SectorSource source = new SectorSource() {
			public Array<JumpSector> getSectors() {
				return all;
			}

			public JumpSector getSector(String id) {
				return null;
			}

			public JumpSector getCurrentSector() {
				return current;
			}
		};

		// Built on the GL thread, like the rest of the game's graphics.
		Minimap minimap = GdxTestApp.run(() -> {
			Game.audio = new AssetLibrary();
			Minimap m = Minimap.createFromSource(source, new FrameAnimation(new PartGroup[0], "minimapSector", 0.1f));
			m.setCurrentSector(current);
			return m;
		});

		assertTrue(minimap.getSector("0").isHighlighted());
		assertTrue(minimap.getSector("1").isHighlighted());
		assertTrue(current.getVisited());
		assertFalse(minimap.getSector("2").isHighlighted());
		assertFalse(minimap.getSector("3").isHighlighted());

		// 0-1 and 1-2 are 200 px apart; 0-2 (400 px) and the far sector are not linked
		Field links = Minimap.class.getDeclaredField("links");
		links.setAccessible(true);
		assertEquals(2, ((Array<?>) links.get(minimap)).size);
	}
}
