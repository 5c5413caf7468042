/*
 * Holds one pooled visual's state and up to three render sources: a frame animation, a generated
 * Group and a TrailEffect. spawn resets the state for reuse, update advances time, runs the
 * updater and feeds the trail effect, and render and draw use the frame animation when set and the
 * Group otherwise. isAlive returns the alive flag and, when it is false, calls release, which
 * notifies the listener.
 */
package fi.braretec.framework.graphics.sprites;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.graphics.BaseGraphic;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.framework.graphics.TrailEffect;

/**
 * Sprite that is drawn and updated: <br>
 * - animated via AnimationGen <br>
 * - effectData that animates and draws itself <br>
 * - movement
 */
public class Sprite {

	protected FrameAnimation animation;
	private SpriteUpdater updater;
	public SpriteListener listener;

	public Group animator;
	public TrailEffect drawable;
	public GeneratedAssetPool pool;

	public float elapsed; // time in current animation state

	public float posX;
	public float posY;

	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	public float rotation;
	public int offsetX;
	public int offsetY;

	public int layer;
	public float depth;

	public boolean alive;
	public boolean paused;
	public boolean looping;
	public boolean centered;
	public boolean hasAnimation;

	public float fadeInTime;
	public float fadeOutTime;

	public boolean reversed;
	public boolean finished;

	public int frameIndex;
	public int frameCount;

	public float initialAlpha;
	public float finalAlpha;

	public float frameTimer;

	public float lifetime;

	public Vector2 velocity;

	public String text;

	public final Color tint = new Color(1.0f, 1.0f, 1.0f, 1.0f);
	public final BaseGraphic transform;

	public Sprite() {
		this.transform = new BaseGraphic();
	}

	public final void render(Renderer renderer) {

		if (drawable != null) {
			drawable.draw(renderer);
		}

		if (hasAnimation) {
			renderer.drawFrameTinted(
					animation,
					elapsed,
					tint,
					posX,
					posY,
					scaleY,
					scaleX,
					rotation);
		} else if (animator != null) {
			animator.renderTo(renderer);
		}
	}

	public final void draw(SpriteBatch spriteBatch) {

		if (hasAnimation) {
			animation.draw(
					elapsed,
					posX,
					posY,
					scaleY,
					scaleX,
					rotation,
					spriteBatch);
		} else if (animator != null) {
			animator.draw(spriteBatch);
		}
	}

	public final void spawnAt(float x, float y) {
		// Unit scale and no rotation.
		spawn(x, y, 0, 1.0f, 1.0f, 0.0f);
	}

	public final void spawn(
			float x,
			float y,
			float xScale,
			float yScale,
			float rotation) {
		spawn(x, y, 0, xScale, yScale, rotation);
	}

	private void spawn(
			float x,
			float y,
			int layer,
			float xScale,
			float yScale,
			float rotation) {

		alive = true;
		elapsed = 0.0f;
		// The animation field is kept but switched off, so a reused sprite shows no frame
		// animation until setAnimation is called again.
		hasAnimation = false;
		finished = false;
		reversed = false;
		posX = x;
		posY = y;
		frameIndex = 0;
		// xScale lands in scaleY and yScale in scaleX, and render and draw pass scaleY before
		// scaleX, so the drawing calls receive xScale first.
		scaleY = xScale;
		scaleX = yScale;
		this.rotation = rotation;
		velocity = null;
		tint.r = 1.0f;
		tint.g = 1.0f;
		tint.b = 1.0f;
		tint.a = 1.0f;

		// The old trail effect is dropped and any Group is finished and dropped, so nothing from
		// the previous use is drawn or updated.
		drawable = null;

		if (animator != null) {
			animator.finish();
			animator = null;
		}

		centered = false;
		listener = null;
		text = null;

	}

	/**
	 * A null argument stores null but leaves hasAnimation as it was.
	 */
	public final void setAnimation(FrameAnimation anim) {
		animation = anim;
		if (animation != null) {
			hasAnimation = true;
		}
	}

	public final void setUpdater(SpriteUpdater spriteUpdater) {
		updater = spriteUpdater;
	}

	public final boolean isAlive() {
		// Has a side effect: a dead sprite is released on every call.
		if (!alive) {
			release();
		}
		return alive;
	}

	public final void release() {
		// Clearing the listener means onAdded fires only once per death; drawable is cleared only
		// when a listener was set.
		if (listener != null) {
			listener.onAdded(this);
			drawable = null;
			listener = null;
		}
	}

	/**
	 * Updates the sprite
	 * 
	 * @param f
	 *            delta time
	 */

	public final void update(float f) {

		// elapsed also selects the frame in render and draw.
		elapsed += f;
		// setUpdater must have been called before the first update.
		updater.onUpdate(f, this);
		// effect update

		if (drawable != null) {
			drawable.update();

			frameTimer += f;
			// Runs at most once per 0.05 s; the timer resets to zero, discarding any excess.
			if (frameTimer > 0.05f) {
				frameTimer = 0.0f;
				// The offset is rotated by the sprite's rotation through the shared
				// GeometryUtils.tmp vector, then added to the position to get the point fed to the
				// trail.
				GeometryUtils.tmp.x = offsetX;
				GeometryUtils.tmp.y = offsetY;
				float rot = rotation;
				GeometryUtils.rotate(rot, GeometryUtils.tmp);
				float tmpx = GeometryUtils.tmp.x + posX;
				float tmpy = GeometryUtils.tmp.y + posY;

				// centered picks whether the trail extends or retracts toward that point.
				if (centered) {
					drawable.extend(tmpx, tmpy, rot);
				} else {
					drawable.retract(tmpx, tmpy, rot);
				}
			}
		}

		// generated animation update
		if (animator != null) {
			animator.update(f);
		}
	}
}
