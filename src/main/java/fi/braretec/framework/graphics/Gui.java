/*
 * Draws screen-space UI through its own SpriteBatch and a ShapeRenderer that shares the batch.
 * resize must run before begin or drawBackground, because it builds the projection they use.
 * Constructing a Gui sets the static instance and a fresh placeholder, so the latest Gui replaces
 * any earlier one.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.PartGroup;

public final class Gui {
	public static Color backgroundColor = new Color(0.5f, 0.5f ,1f , 0.4f);
	public final SpriteBatch batch;
	public final ShapeRenderer shapes;
	public Matrix4 projection;
	public static Gui instance;
	public static Graphics defaultPlaceholder;

	public Gui() {
		this(new SpriteBatch(500));
	}

	private Gui(SpriteBatch batch) {
		this.batch = batch;
		shapes = new ShapeRenderer(this.batch);
		instance = this;
		defaultPlaceholder = new Graphics();
	}

	public final void resize(float width, float height) {
		OrthographicCamera tmpCam = new OrthographicCamera(width, height);
		// Moving the camera by half the size puts (0,0) at the bottom left. For example, 800 x 600
		// with zero offsets centres the camera at (400, 300).
		tmpCam.translate(
				width / 2 + Settings2.screenOffsetX, height / 2
				+ Settings2.screenOffsetY, 0);
		tmpCam.update();
		// Copied so the projection stays valid after the temporary camera is discarded.
		projection = tmpCam.combined.cpy();
		if (Game.debug) {
			System.out.println("Gui resize:"+width+" x "+height);
		}
	}

	public final SpriteBatch begin() {
		batch.setProjectionMatrix(projection);
		batch.begin();
		// Resets the tint to opaque white so a color left from earlier drawing does not carry
		// over.
		batch.setPackedColor(PartGroup.WHITE_BITS);
		return batch;
	}

	/**
	 * Clears the screen by drawing transparent or dark rectangle that "clears" or colors
	 * the screen
	 * @param opacity Alpha of the drawn rectangle
	 */
	public final void clear(float opacity) {
		this.drawBackground(0, 0, 0, opacity);
	}


	/**
	 * Draws a translucent backround
	 */
	public final void drawBackground(float r, float g, float b, float opacity) {
		// 770 = GL_SRC_ALPHA, 771 = GL_ONE_MINUS_SRC_ALPHA
		Gdx.gl.glBlendFunc(770, 771);
		// 3042 = GL_BLEND
		Gdx.gl.glEnable(3042);
		// The shared static color is overwritten on every call, so code holding backgroundColor
		// sees the last values.
		backgroundColor.r = r;
		backgroundColor.g = g;
		backgroundColor.b = b;
		backgroundColor.a = opacity;
		shapes.setTransform(projection);
		shapes.addRect(
				Settings2.screenOffsetX, Settings2.screenOffsetY,
				Settings2.width, Settings2.height, backgroundColor);
		// Flushes the rectangle while blending is still enabled, before it is switched off.
		shapes.end();
		Gdx.gl.glDisable(3042);
	}
}
