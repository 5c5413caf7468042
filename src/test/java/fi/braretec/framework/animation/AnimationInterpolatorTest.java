/*
 * Loads a keyframed animation file into a fresh asset library and checks that frames between two
 * keys are interpolated part by part, with the mirrored part keeping its flipped scale.
 */
package fi.braretec.framework.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.test.GdxTestApp;

public class AnimationInterpolatorTest {

	@BeforeClass
	public static void files() throws Exception {
		GdxTestApp.start();
	}

	/**
	 * library/tanimKeyframes (test resources): element "a" with keys at frames 0 and 4; sprite 0 moves from
	 * (0,10) rot 0 scaleX 1 to (10,30) rot 50 scaleX 2, mirrored sprite 1 (fl=1) moves from (-5,0) to (-5,20)
	 * and is listed first in the second key.
	 */
	@Test
	public void keyframedAnimationFromLibraryFileInterpolatesPartsBetweenKeys() {
		// The fresh library holds only the two sprites, and they are registered before the file is
		// loaded so its parts can refer to them.
		Game.audio = new AssetLibrary();
		TextureAsset body = new TextureAsset("body", null, "", 0, 0, 8, 8);
		TextureAsset arm = new TextureAsset("arm", null, "", 0, 0, 4, 4);
		Game.audio.addSprite(body);
		Game.audio.addSprite(arm);
		Library.loadAnimationFile("tanimKeyframes");

		FrameAnimation anim = Game.audio.getAnimation("tanimWave", false);

		assertEquals(5, anim.frames.length);
		// Five frames over 0.5 s give 0.1 s a frame, so time 0.25 is frame 2 and time 0.45 is
		// frame 4.
		assertEquals(0.5f, anim.getDuration(), 1e-6f);
		// frame 2 of 4: each value moves by delta * 2 / 4
		PartGroup mid = anim.getFrame(0.25f);
		assertEquals(2, mid.parts.length);
		Part b = partOf(mid, body);
		assertEquals(5f, b.x, 1e-5f);
		assertEquals(20f, b.y, 1e-5f);
		assertEquals(25f, b.rotation, 1e-5f);
		assertEquals(1.5f, b.scaleX, 1e-5f);
		assertEquals(1f, b.scaleY, 1e-5f);
		Part a = partOf(mid, arm);
		assertEquals(-5f, a.x, 1e-5f);
		assertEquals(10f, a.y, 1e-5f);
		// The mirror flag shows up as a negative scaleX.
		assertEquals(-1f, a.scaleX, 1e-5f);
		// the last frame is the second key itself
		PartGroup last = anim.getFrame(0.45f);
		assertEquals(10f, partOf(last, body).x, 1e-5f);
		assertEquals(-1f, partOf(last, arm).scaleX, 1e-5f);
	}

	private static Part partOf(PartGroup group, TextureAsset sprite) {
		for (Part p : group.parts) {
			// Parts are matched by sprite identity, not by position, because the second key lists
			// them in another order.
			if (p.region == sprite) {
				return p;
			}
		}
		fail("no part for sprite " + sprite.name);
		return null;
	}
}
