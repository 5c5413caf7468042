/*
 * Abstract base for drawing frame animations, skeletons and raw vertex arrays through a shared
 * SpriteBatch, with an orthographic camera that it owns. setViewportSize rebuilds that camera for
 * a new size but keeps its position and zoom. setCameraPosition clamps the camera centre to the
 * bounds rectangle and copies the resulting offsets and zoom into BaseInputProcessor, so input
 * coordinates follow the view. Drawing happens between begin() and end(), which open and close the
 * batch. Subclasses supply prepare and the draw methods. setBatchColor is ignored while
 * colorLocked is set, and setBlend while blendEnabled is set.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.AnimationGroup;
import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.input.BaseInputProcessor;

/**
 * Base class for all renderers.
 * A renderer is used for drawing animations or vertices to the screen.
 */
public abstract class Renderer
{
	/**
	 * When true, setViewportSize rounds odd sizes up to even ones and applies them with
	 * glViewport.
	 */
	protected boolean resizeViewport;
	protected boolean colorLocked;

	protected boolean blendEnabled;
    protected final SpriteBatch batch;
    protected final Rectangle bounds;

	protected OrthographicCamera camera;
	protected boolean clamping;

	/**
	 * Creates a new renderer.
	 * @param batch The sprite batch used for drawing.
	 */
	private Renderer(SpriteBatch batch) {
		this.batch = batch;
		// This runs before bounds is assigned. It still works because camera is null at this
		// point, so setViewportSize skips setCameraPosition, the only path that reads bounds.
		setViewportSize(Settings2.width, Settings2.height);
		bounds = new Rectangle(0,0,Settings2.width,Settings2.height);
		clamping=true;
	}
	
    /**
     * Creates a new renderer.
     */
	public Renderer() {
		// Every renderer built this way draws through the one batch held by Gui.instance.
		this(Gui.instance.batch);
	}
	
	public final OrthographicCamera getCamera() {
		return camera;
	}

	/**
	 * Replaces the camera for the given viewport size. If a camera already existed, its centre and
	 * zoom are re-applied through setCameraPosition, so the new camera is clamped as usual.
	 */
	public final void setViewportSize(int vpWidth, int vpHeight) {
		float camx = 0, camy = 0, cameraZoom = 1;
		boolean hadOld = false;
		if (camera != null) {
			camx = camera.position.x;
			camy = camera.position.y;
			cameraZoom = camera.zoom;
			hadOld = true;
		}
		// The requested size is stored first. If evening happens below, it is overwritten with the
		// even size.
		Settings2.majorVersion = vpWidth;
		Settings2.minorVersion = vpHeight;

		if (resizeViewport) {
			// Rounds an odd size up by one, for example a 801 by 481 request becomes 802 by 482.
			if (vpHeight % 2 == 1) {
				vpHeight += 1;
			}
			if (vpWidth % 2 == 1) {
				vpWidth += 1;
			}
			Settings2.majorVersion = vpWidth;
			Settings2.minorVersion = vpHeight;
			Gdx.gl.glViewport(0, 0, vpWidth, vpHeight);
			if (Game.debug) {
				System.out.println("even viewPortSize " + vpWidth + " " + vpHeight);
			}
		}

		camera = new OrthographicCamera(vpWidth, vpHeight);
		// A fresh camera starts centred on the screen plus the screen offsets. This centre remains
		// only when there was no earlier camera to restore.
		camera.translate(Settings2.width / 2 + Settings2.screenOffsetX, Settings2.height / 2 + Settings2.screenOffsetY, 0);
		if (hadOld) {
			setCameraPosition(camx, camy, cameraZoom);
		} else {
			camera.update();
		}
	}

	public final float getCameraX() {
		return camera.position.x;
	}

	public final float getCameraY() {
		return camera.position.y;
	}

	public final void begin() {
		batch.begin();
	}

	public final void end() {
		batch.end();
	}

	/**
	 * Prepare the renderer for this batch.
	 */
	public abstract void prepare();

	public final float getZoom() {
		return camera.zoom;
	}

	/**
	 * A point counts as visible when it lies strictly within a full screen width and height times
	 * zoom of the camera centre on each side. For example, with width 800, zoom 1 and a centre x
	 * of 400, visible x runs from -400 to 1200, both ends excluded.
	 */
	public final boolean isPointVisible(float px, float py) {
		float camx = camera.position.x;
		float camy = camera.position.y;
		float dx = camx;
		float dy = camy;
		float mx = dx + (Settings2.width * (camera.zoom));
		float my = dy + (Settings2.height * (camera.zoom));
		return px > dx - (Settings2.width * (camera.zoom)) && px < mx && py < my && py > dy - (Settings2.height * (camera.zoom));
	}

	public final void setBlend(int srcFunc, int dstFunc) {
        if(!blendEnabled) {
            batch.setBlendFunction(srcFunc,dstFunc);
        }
	}

	public void setBounds(float x, float y, float width, float height) {
		bounds.width=width;
		bounds.height=height;
		bounds.position.x=x;
		bounds.position.y=y;
	}

	public final void setClamping(boolean enabled) {
		clamping =enabled;
	}

	/**
	 * While locked, frames are drawn with the current batch colour instead of their own tint.
	 */
	public final void setLocked(boolean locked) {
		colorLocked = locked;
	}

	/**
	 * Clamping treats bounds.position as the lower limits and bounds.width and bounds.height as
	 * the upper x and y limits. When the view is larger than the bounds, the centre is pinned so
	 * that the lower edge sits on the lower limit.
	 */
	public void setCameraPosition(float x, float y, float zoom) {
		if (clamping) {
			// Example: halfHeight 240, zoom 1, bounds y 0 and height 480. With y = 100, minY is
			// -140, so y moves up to 240. Then maxY is 480, which is not above 480, so y stays at
			// 240.
			float minY = y - (zoom * Settings2.halfHeight);
			if (minY < bounds.position.y) {
				y += bounds.position.y - minY;
			}
			float maxY = y + (zoom * Settings2.halfHeight);
			if (maxY > bounds.height) {
				float offset = (bounds.height - maxY);
				if ((y + offset) - (zoom * Settings2.halfHeight) < bounds.position.y) {
					y = bounds.position.y + (zoom * Settings2.halfHeight);
				} else {
					y += offset;
				}
			}
			float minX = x - (zoom * Settings2.halfWidth);
			if (minX < bounds.position.x) {
				x += bounds.position.x - minX;
			}
			float maxX = x + (zoom * Settings2.halfWidth);

			if (maxX > bounds.width) {
				float offset = (bounds.width - maxX);
				if ((x + offset) - (zoom * Settings2.halfWidth) < bounds.position.x) {
					x = bounds.position.x + (zoom * Settings2.halfWidth);
				} else {
					x += offset;
				}
			}
		} else {
			// Turning clamping off therefore skips clamping for only one call, after which it is
			// switched back on.
			clamping = true;
		}

		camera.zoom =zoom;
		camera.position.x = x;
		camera.position.y = y;
		camera.update();
		// The offsets put the camera centre back in unzoomed screen space relative to the screen
		// centre. For example, x 400, zoom 1, halfWidth 400 and screenOffsetX 0 give offset 0.
		BaseInputProcessor.offsetX = ((x /zoom)-(Settings2.halfWidth+Settings2.screenOffsetX));
        BaseInputProcessor.offsetY = ((y /zoom)-(Settings2.halfHeight+Settings2.screenOffsetY));

        BaseInputProcessor.scale=zoom;
	}

	/**
	 * Moves the camera along a spiral of ten turns whose radius grows to 15 as percent reaches 1.
	 * For example, percent 0.5 gives 1800 degrees and radius 7.5, which shifts x by 7.5. The moves
	 * add up and bypass setCameraPosition, so there is no clamping and the input offsets are not
	 * updated.
	 */
	public final void rotateCamera(float percent) {
	    float rot=3600*percent;
		// degrees to radians
		rot*= 0.017453292F;
		float radius=15*percent;
		camera.position.x+= MathUtils.cos(rot)*radius;
		camera.position.y+=MathUtils.sin(rot)*radius;
        camera.update();
    }

	public final void setBatchColor(float g) {
        if(!colorLocked)
		batch.setPackedColor(g);
	}

	public final void setTransform(Matrix4 tm) {
		batch.setProjectionMatrix(tm);
	}

    public abstract void drawFrame(FrameAnimation animation, float x, float y, float rot);

	public abstract void drawFrameRotated(FrameAnimation animation, float x, float y, float rot, float alpha);

    public abstract void drawFrameScaled(FrameAnimation animation, float x, float y, float xScale, float yScale, float rot, float alpha);

	public abstract void drawFrameAlpha(FrameAnimation animation, float x, float y, float xScale, float yScale, float rot, float originX, float alpha);

	public abstract void drawFrameTinted(FrameAnimation animation, float rot, Color tint, float x, float y, float sX, float sY, float angle);

	public abstract void drawSkeleton(AnimationGroup group);
	public abstract void flush();
	public abstract void drawVertices(Texture t, float[] vertices, int offset, int count);
}
