/*
 * Draws streaks that scroll across the screen and stretch out during a boost. The constructor
 * loads the line sprite and creates 40 stars, or 150 in editor mode, each with a random tint.
 * update ramps speed up while accelerating and down otherwise, then moves, stretches and fades
 * every star according to that speed and respawns stars that pass -500. startBoost begins a ramp,
 * and render draws nothing once the speed has settled at its floor and stopped is set.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.framework.Settings2;

public final class StarField {

	public static final Color STAR_TINT_1 = ColorPalette.makeColor(157, 180,
			255, 255);
	public static final Color STAR_TINT_2 = ColorPalette.makeColor(162, 185,
			255, 255);
	public static final Color STAR_TINT_3 = ColorPalette.makeColor(167, 188,
			255, 255);
	public static final Color STAR_TINT_4 = ColorPalette.makeColor(170, 191,
			255, 255);
	public static final Color STAR_TINT_5 = ColorPalette.makeColor(175, 195,
			255, 255);
	public static final Color STAR_TINT_6 = ColorPalette.makeColor(186, 204,
			255, 255);
	public static final Color STAR_TINT_7 = ColorPalette.makeColor(192, 209,
			255, 255);
	public static final Color STAR_TINT_8 = ColorPalette.makeColor(202, 216,
			255, 255);
	public static final Color STAR_TINT_9 = ColorPalette.makeColor(228, 232,
			255, 255);
	public static final Color STAR_TINT_10 = ColorPalette.makeColor(237, 238,
			255, 255);
	public static final Color STAR_TINT_11 = ColorPalette.makeColor(251, 248,
			255, 255);
	public static final Color STAR_TINT_12 = ColorPalette.makeColor(255, 249,
			249, 255);

	public static final Color STAR_TINT_13 = ColorPalette.makeColor(255, 245,
			236, 255);
	public static final Color STAR_TINT_14 = ColorPalette.makeColor(255, 244,
			232, 255);
	public static final Color STAR_TINT_15 = ColorPalette.makeColor(255, 241,
			223, 255);
	public static final Color STAR_TINT_16 = ColorPalette.makeColor(255, 235,
			209, 255);
	public static final Color STAR_TINT_17 = ColorPalette.makeColor(255, 215,
			174, 255);

	public static final Color STAR_TINT_18 = ColorPalette.makeColor(255, 198,
			144, 255);
	public static final Color STAR_TINT_19 = ColorPalette.makeColor(255, 190,
			127, 255);
	public static final Color STAR_TINT_20 = ColorPalette.makeColor(255, 187,
			123, 255);
	public static final Color STAR_TINT_21 = ColorPalette.makeColor(255, 187,
			123, 255);

	/**
	 * All 21 tints; respawnStar picks one uniformly at random.
	 */
	private static final Color[] STAR_TINTS = new Color[] { STAR_TINT_1,
			STAR_TINT_2, STAR_TINT_3, STAR_TINT_4, STAR_TINT_5, STAR_TINT_6,
			STAR_TINT_7, STAR_TINT_8, STAR_TINT_9, STAR_TINT_10, STAR_TINT_11,
			STAR_TINT_12,

			STAR_TINT_13, STAR_TINT_14, STAR_TINT_15, STAR_TINT_16,
			STAR_TINT_17,

			STAR_TINT_18, STAR_TINT_19, STAR_TINT_20, STAR_TINT_21 };

	private Array<Star> stars;

	/**
	 * Kept between 0.1 and 6 by update; it drives each star's length, depth, alpha and travel
	 * speed.
	 */
	private float speed = 0.1f;
	private boolean accelerating;
	private FrameAnimation lineSprite;
	private final boolean horizontal = false;
	private float scroll;
	/**
	 * Time spent at top speed; once it exceeds 1 s, acceleration ends.
	 */
	private float boostTime;
	/**
	 * Set when speed falls to its floor or by stop(); only startBoost clears it.
	 */
	private boolean stopped;

	public StarField(boolean horizontal) {
		lineSprite = Game.audio.getAnimation("bigline", false);
		stars = new Array<Star>();
		int amount = 40;
		if (JumpGame.editorMode) {
			amount = 150;
		}
		for (int i = 0; i < amount; ++i) {
			Star star = new Star(this);
			// Initial x is spread over 0 to 5000 so stars enter at different times; respawnStar
			// sets y and the tint.
			star.x = Game.random.nextFloat() * 5000.0f;
			star.y = Game.random.nextFloat() * Settings2.height;

			respawnStar(star);
			stars.add(star);
		}
	}

	public final void startBoost() {
		boostTime = 0;
		accelerating = true;
		stopped = false;
	}

	private void respawnStar(Star star) {
		star.color = STAR_TINTS[Game.random
				.nextInt(STAR_TINTS.length)];
		star.color.a = 0.1f;

		if (horizontal) {
			float halfWidth = Settings2.width / 2;

			star.x = Game.random.nextFloat() * Settings2.width
					- halfWidth;
			if (star.x < -halfWidth) {
				star.x = -halfWidth;
			}
			if (star.x > Settings2.width) {
				star.x = Settings2.width;
			}
		} else {
			float halfHeight = Settings2.height / 2;

			// Centered spread: with a height of 480, y falls in -240 to 240. Editor mode widens
			// this to -1500 to 1500.
			star.y = Game.random.nextFloat() * Settings2.height
					- halfHeight;
			if (JumpGame.editorMode) {
				star.y = Game.random.nextFloat() * 3000.0f - 1500.0f;
			} else {
				if (star.y < -halfHeight) {
					star.y = -halfHeight;
				}
				if (star.y > Settings2.height) {
					star.y = Settings2.height;
				}
			}
		}
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final float getSpeed() {
		return speed;
	}

	public final boolean isAccelerating() {
		return accelerating;
	}

	public final void update(float dt) {
		// Advances 2 per second and drives the sideways wobble.
		scroll += dt * 2;
		// Speed changes by 4.1 per second. A boost from 0.1 reaches 6 in about 1.44 s, holds there
		// for just over 1 s, then takes about 1.44 s to fall back and set stopped.
		float delta = dt * 4.1f;
		if (accelerating) {
			speed += delta;
			if (speed > 6) {
				speed = 6;
				boostTime += dt;
				if (boostTime > 1) {
					accelerating = false;
				}
			}
		} else {
			speed -= delta;
			if (speed < 0.1f) {
				speed = 0.1f;
				stopped = true;
			}
		}
		// Alpha is 0.12 at top speed and 0.002 at the floor.
		final float MAX_ALPHA = 0.02f * speed;
		for (Star star : stars) {
			star.scale = 3;
			// Depth falls as speed rises; scale is 5 + 3 × speed, so 5.3 at the floor and 23 at
			// top speed.
			star.depth = 13.200001f - speed;
			star.scale = 5 + speed * 3;
			if (star.scale < 5)
				star.scale = 5;
			star.color.a = MAX_ALPHA;
			if (horizontal) {
				star.y -= dt * 50 * star.scale * 6;
				star.x += MathUtils.sin(scroll
						+ Game.random.nextFloat() * 10);
				if (star.y < -500) {
					respawnStar(star);
					star.y += 2000;
				}
			} else {
				// At top speed with scale 23, a star moves 50 × 23 × 6 = 6900 units per second.
				star.x -= dt * 50 * star.scale * speed;

				// Sine of scroll plus a fresh random phase each frame, so each star jitters by up
				// to 1 unit per frame.
				star.y += MathUtils.sin(scroll
						+ Game.random.nextFloat() * 10);

				// Past -500 a star gets a new tint and y and jumps 2000 to the right, keeping its
				// overshoot.
				if (star.x < -500) {
					respawnStar(star);
					star.x += 2000;
				}
			}
		}
	}

	public final void render(Renderer r) {
		// A field at rest is invisible until startBoost clears stopped.
		if (stopped) {
			return;
		}
		float rotation = 0;
		if (horizontal) {
			rotation = 90;
		}
		for (Star star : stars) {
			r.drawFrameTinted(this.lineSprite, 0, star.color,
					star.x, star.y, star.scale, star.depth,
					rotation);
		}
	}

	/**
	 * Sets speed directly without touching accelerating or stopped; the next update ramps from
	 * this value.
	 */
	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * Hides the field at once; speed keeps its current value.
	 */
	public final void stop() {
		stopped = true;
	}

}
