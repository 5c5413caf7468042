package fi.braretec.framework.animation.gen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.FloatArray;

import org.junit.BeforeClass;
import org.junit.Test;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.library.AssetLibrary;
import fi.braretec.framework.library.TextureAsset;
import fi.braretec.test.GdxTestApp;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

/** Entries of a "gp" library file, registered in Game.audio as Library.loadGenerators does. */
public class GeneratedAssetsTest {

	private static final String GP = "<gp>"
			// gen 7: boolean properties 1 (true) and 2 (false); one image whose x = 100 + Random v 40 (±20),
			// y = Random f 10 (±10), scaleX = 3 if property 1, scaleY = 3 if property 2
			+ "<wobble id=\"7\"><df dpi=\"0\"><d dpn=\"on\" dpid=\"1\" t=\"Boolean\" v=\"1\"/><d dpn=\"off\" dpid=\"2\" t=\"Boolean\"/></df>"
			+ "<el><e t=\"Animation\" aid=\"dot\"><prop>"
			+ "<p t=\"Number\" f=\"x\" n=\"100\"><op><o t=\"Add\" o=\"Random\" v=\"40\"/></op></p>"
			+ "<p t=\"Number\" f=\"y\" n=\"0\"><op><o t=\"Set\" o=\"Random\" f=\"10\"/></op></p>"
			+ "<p t=\"Number\" f=\"scaleX\" n=\"1\"><op><o t=\"Set\" o=\"If\" ov=\"Const\" p=\"7:p:1\"><v v=\"3\"/></o></op></p>"
			+ "<p t=\"Number\" f=\"scaleY\" n=\"1\"><op><o t=\"Set\" o=\"If\" ov=\"Const\" p=\"7:p:2\"><v v=\"3\"/></o></op></p>"
			+ "</prop></e></el></wobble>"
			// fx 9: one particle at a time every 0.1 s living 0.3 s; fx 10: TTL 3 animation lengths (0.1 s each)
			+ "<sparks id=\"9\" t=\"Fx\"><prop><p t=\"Animation\" f=\"animation\" aid=\"dot\"/><p t=\"Number\" f=\"TTL\" n=\"0.3\"/>"
			+ "<p t=\"Number\" f=\"maxParticles\" n=\"1\"/><p t=\"Number\" f=\"spawnInterval\" n=\"0.1\"/></prop></sparks>"
			+ "<frameSparks id=\"10\" t=\"Fx\"><prop><p t=\"Animation\" f=\"animation\" aid=\"dot\"/><p t=\"Number\" f=\"TTL\" n=\"3\"/>"
			+ "<p t=\"Boolean\" f=\"TTLisFrames\" v=\"1\"/>"
			+ "<p t=\"Number\" f=\"maxParticles\" n=\"1\"/><p t=\"Number\" f=\"spawnInterval\" n=\"0.1\"/></prop></frameSparks>"
			+ "</gp>";

	/** Records x, y, scaleX, scaleY of every region drawn (the "dot" sprite has size 0, so x/y = part position). */
	static final class RecordingBatch extends SpriteBatch {
		final FloatArray draws = new FloatArray();

		RecordingBatch() {
			// The smallest size will do, because the overridden draw never calls super and so
			// nothing is buffered.
			super(1);
		}

		@Override
		public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
				float scaleX, float scaleY, float rotation) {
			// Four floats per draw, so draws.size / 4 counts the regions drawn.
			draws.addAll(x, y, scaleX, scaleY);
		}
	}

	private static RecordingBatch batch;

	@BeforeClass
	public static void library() throws Exception {
		// Built inside GdxTestApp.run, because a SpriteBatch needs the GL context.
		batch = GdxTestApp.run(RecordingBatch::new);
		Game.audio = new AssetLibrary();
		TextureAsset dot = new TextureAsset("dot", null, "", 0, 0, 0, 0);
		dot.region = new TextureRegion();
		// A single frame of 0.1 s; this is the animation length that fx 10 counts its TTL in.
		Game.audio.putAnimation("dot", new FrameAnimation(new PartGroup[] { new PartGroup(new Part[] { new Part(0, 0, 0, 1, 1, 0, dot) }) }, "dot", 0.1f));
		for (XmlNode entry : FastXMLReader.parseText(GP).getFirstChild()) {
			// Entries with t="Fx" are read back through getFx; every other entry, including one
			// with no t (default "Gen"), is read back through getGen.
			if ("Fx".equals(entry.getAttribute("t", "Gen"))) {
				Game.audio.putAssetData(entry.getName(), entry.getAttribute("id"), entry);
			} else {
				Game.audio.putGeneratedAssetData(entry.getName(), entry.getAttribute("id"), entry);
			}
		}
	}

	@Test
	public void generatorRandomOperandsStayInBoundsAndIfOperandsApplyOnlyWhenTrue() {
		GenData gen = Game.audio.getGen("7");
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxAbsY = 0;
		// 200 runs, so that the random ranges are sampled widely enough for the spread checks
		// below.
		for (int i = 0; i < 200; i++) {
			batch.draws.clear();
			gen.generate().draw(batch);
			// Exactly one region is drawn for each generation.
			assertEquals(4, batch.draws.size);
			float x = batch.draws.get(0), y = batch.draws.get(1);
			assertTrue("x " + x, x >= 80 && x <= 120);
			assertTrue("y " + y, y >= -10 && y <= 10);
			// Property 1 has v="1" and property 2 has no v, so only scaleX becomes 3.
			assertEquals(3f, batch.draws.get(2), 0f);
			assertEquals(1f, batch.draws.get(3), 0f);
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			maxAbsY = Math.max(maxAbsY, Math.abs(y));
		}
		// the values really vary over the range, and "f" doubles it ("v" alone would stay within ±5)
		assertTrue("x spread " + (maxX - minX), maxX - minX > 20);
		assertTrue("largest |y| " + maxAbsY, maxAbsY > 5);
	}

	@Test
	public void particlesAreRemovedOnceTheirTimeToLiveHasPassed() {
		// The TTL is 0.3 s for fx 9 and 3 × 0.1 s frames for fx 10, so at age 0.35 both first
		// particles are gone.
		assertArrayEquals(new int[] { 1, 1, 0 }, liveParticles(Game.audio.getFx("9").createEmitter()));
		assertArrayEquals(new int[] { 1, 1, 0 }, liveParticles(Game.audio.getFx("10").createEmitter()));
	}

	/** Particles drawn after advancing the emitter to ages 0.15, 0.25 and 0.35 s of its first particle. */
	private static int[] liveParticles(Emitter emitter) {
		// Cumulative ages 0.15, 0.25 and 0.35 stay 0.05 s away from every multiple of the 0.1 s
		// spawn interval and from the 0.3 s TTL.
		float[] steps = { 0.15f, 0.1f, 0.1f };
		int[] live = new int[steps.length];
		for (int i = 0; i < steps.length; i++) {
			emitter.update(steps[i]);
			batch.draws.clear();
			emitter.draw(batch);
			// Each particle draws one dot part, so every four floats is one live particle.
			live[i] = batch.draws.size / 4;
		}
		return live;
	}
}
