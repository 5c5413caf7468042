/*
 * Collects colored rectangles, gradients, circles and lines into an immediate-mode renderer under
 * the current transform. The add methods keep one primitive run open. When the requested shape
 * kind differs from the current mode, any open run is flushed and a new one begins with the
 * matching GL primitive, so consecutive shapes of one kind share a run. end flushes the last run.
 * setTransform clears the mode and drawing flags without flushing.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

/**
 * Renderer for simple shapes: rectangles, circles and lines.
 */
public final class ShapeRenderer {
	/**
	 * Kind of run currently open; mode is null when no run has been started.
	 */
	enum rendering {
		box, circle, line
	}

	/**
	 * Holds up to 10000 vertices with per-vertex colors and no normals or texture coordinates.
	 */
	public final ImmediateModeRenderer renderer = new ImmediateModeRenderer20(10000, false, true, 0);
	SpriteBatch batch;
	/**
	 * Matrix passed to renderer.begin when a run starts. It starts as the batch's projection and
	 * is stored by reference.
	 */
	private Matrix4 transform;
	private boolean drawing;
	private ShapeRenderer.rendering mode;
	private final Array<BaseGraphic> pending;
	private ShaderProgram shader;

	public ShapeRenderer(SpriteBatch batch) {
		this.batch = batch;
		transform = batch.getProjectionMatrix();
		pending = new Array<BaseGraphic>(false, 50, BaseGraphic.class);
	}

	public final void disposeShader() {
		if (shader != null) {
			shader.dispose();
			shader = null;
		}
	}

	/**
	 * Flushes any open run, switches the stored transform to the batch's projection for this and
	 * later shapes, then draws and flushes one rectangle immediately.
	 */
	public final void fillRect(float x, float y, float width, float height, Color color) {
		end();
		this.mode = null;
		this.drawing = false;
		this.transform = batch.getProjectionMatrix();
		addRect(x, y, width, height, color);
		renderer.flush();
		this.drawing = false;
	}

	public final void addRect(float x, float y, float width, float height, Color color) {
		if (mode != ShapeRenderer.rendering.box) {
			if (drawing) renderer.flush();
			// 4 = GL_TRIANGLES
			renderer.begin(transform, 4);
			mode = ShapeRenderer.rendering.box;
			drawing = true;
		}

		// Emits two triangles, (x1,y1)-(x1,y2)-(x2,y2) and (x2,y2)-(x2,y1)-(x1,y1), which gives
		// six same-colored vertices per rectangle.
		float x1 = x;
		float y1 = y;

		float x2 = x + width;
		float y2 = y + height;

		float colorBits = color.toFloatBits();
		renderer.color(colorBits);
		renderer.vertex(x1, y1, 0);
		renderer.color(colorBits);
		renderer.vertex(x1, y2, 0);
		renderer.color(colorBits);
		renderer.vertex(x2, y2, 0);

		renderer.color(colorBits);
		renderer.vertex(x2, y2, 0);
		renderer.color(colorBits);
		renderer.vertex(x2, y1, 0);
		renderer.color(colorBits);
		renderer.vertex(x1, y1, 0);
	}

	public final Matrix4 getTransform() {
		return transform;
	}

	/**
	 * Color changes from the bottom edge (color1) to the top edge (color2).
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param color1 First color
	 * @param color2 Second color
	 */
	public final void fillGradientRect(float x, float y, float width, float height, Color color1, Color color2) {
		if (mode != ShapeRenderer.rendering.box) {
			if (drawing) renderer.flush();
			// 4 = GL_TRIANGLES
			renderer.begin(transform, 4);
			mode = ShapeRenderer.rendering.box;
			drawing = true;
		}

		float x1 = x;
		float y1 = y;

		float x2 = x + width;
		float y2 = y + height;

		float colorBits = color1.toFloatBits();
		float color2Bits = color2.toFloatBits();

		// Bottom vertices take color1 and top vertices take color2, so GL interpolation blends
		// vertically. For example, black to white gives mid grey halfway up.
		renderer.color(colorBits);
		renderer.vertex(x1, y1, 0);
		renderer.color(color2Bits);
		renderer.vertex(x1, y2, 0);
		renderer.color(color2Bits);
		renderer.vertex(x2, y2, 0);

		renderer.color(color2Bits);
		renderer.vertex(x2, y2, 0);
		renderer.color(colorBits);
		renderer.vertex(x2, y1, 0);
		renderer.color(colorBits);
		renderer.vertex(x1, y1, 0);
	}

	/**
	 * Draws a rectangle that is gradient colored from left to right.
	 * The rectangle is always 8 units wide; width is not used.
	 *
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param topLeft Color along the left edge
	 * @param topRight Color along the right edge
	 */
	public final void addGradientRect(float x, float y, float width, float height, Color topLeft, Color topRight) {
		if (mode != ShapeRenderer.rendering.box) {
			if (drawing) renderer.flush();
			// 4 = GL_TRIANGLES
			renderer.begin(transform, 4);
			mode = ShapeRenderer.rendering.box;
			drawing = true;
		}

		float x1 = x;
		float y1 = y;

		float x2 = x + 1 * 8;
		float y2 = y + height;

		float color2 = topLeft.toFloatBits();
		float color1 = topRight.toFloatBits();

		renderer.color(color2);
		renderer.vertex(x1, y1, 0);
		renderer.color(color2);
		renderer.vertex(x1, y2, 0);
		renderer.color(color1);
		renderer.vertex(x2, y2, 0);

		renderer.color(color1);
		renderer.vertex(x2, y2, 0);
		renderer.color(color1);
		renderer.vertex(x2, y1, 0);
		renderer.color(color2);
		renderer.vertex(x1, y1, 0);
	}

	/**
	 * Flushes any open run, adopts the batch's projection as the stored transform, then draws one
	 * circle.
	 */
	public final void fillCircle(float x, float y, float radius, Color color) {
		end();
		this.mode = null;
		this.drawing = false;
		this.transform = batch.getProjectionMatrix();
		addCircle(x, y, radius, color);
		renderer.flush();
		this.drawing = false;
	}

	public final void addCircle(float x, float y, float radius, Color color) {
		if (mode != ShapeRenderer.rendering.circle) {
			if (drawing) renderer.flush();
			// 6 = GL_TRIANGLE_FAN
			renderer.begin(transform, 6);
			mode = ShapeRenderer.rendering.circle;
			drawing = true;
		}
		// A triangle fan joins every vertex to its first one, so each circle needs its own run.
		float colorBits = color.toFloatBits();
		renderer.color(colorBits);
		renderer.vertex(x, y, 0);

		// Adds 73 rim points from 0 to 360 degrees in steps of 5, and the last point repeats the
		// first to close the fan. Because sin drives x and cos drives y, angle 0 lands at the top,
		// at (x, y + radius).
		for (int i = 0; i <= 360; i += 5) {
			renderer.color(colorBits);
			renderer.vertex(MathUtils.sinDeg((float) i) * radius + x, MathUtils.cosDeg(i) * radius + y, 0);
		}

		//Always close render after circle.
		this.mode = null;
		this.drawing = false;
		renderer.flush();
	}

	/**
	 * Each call adds one two-vertex segment, so consecutive lines share a single run.
	 */
	public final void addLine(float x1, float y1, float x2, float y2, Color color) {
		if (mode != ShapeRenderer.rendering.line) {
			if (drawing) renderer.flush();
			// 1 = GL_LINES
			renderer.begin(transform, 1);
			mode = ShapeRenderer.rendering.line;
			drawing = true;
		}

		float colorBits = color.toFloatBits();

		renderer.color(colorBits);
		renderer.vertex(x1, y1, 0);
		renderer.color(colorBits);
		renderer.vertex(x2, y2, 0);
	}

	/**
	 * Does nothing when no run is open. Otherwise it clears the state and then flushes.
	 */
	public final void end() {
		if (drawing) {
			drawing = false;
			mode = null;
			renderer.flush();
		}
	}

	public final void useBatchTransform() {
		setTransform(batch.getProjectionMatrix());
	}

	/**
	 * The next add call sees a null mode and begins a new run with this matrix.
	 */
	public final void setTransform(Matrix4 transform) {
		this.drawing = false;
		this.mode = null;
		this.transform = transform;
	}

	/**
	 * Keeps the open run and mode; the new matrix only takes effect when the next run begins.
	 */
	public final void setTransformNoReset(Matrix4 transform) {
		this.transform = transform;
	}
}
