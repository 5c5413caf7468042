/*
 * Builds a fixed set of particle animation groups once and then drives them together through the
 * Effect lifecycle. The constructor picks one of three generated sources for each particle with
 * random coin flips and adds each generated Group to a single list. Reset, update and render then
 * forward to every group in list order. The two sources that are copied and switched off parallax
 * are prepared at most once per constructor call and shared by every particle that picks them.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.gen.AbstractAnimationElement;
import fi.braretec.framework.animation.gen.AnimationElement;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.graphics.Renderer;
import fi.braretec.jump.JumpGame;

class AnimatedParticles implements Effect {

	private Array<Group> particles = new Array<>();

	public AnimatedParticles() {
		GenData shinyAnim = null;
		GenData coolEffect = null;

		// 20 particles in editor mode, 10 otherwise.
		int numberOfParticles = JumpGame.editorMode ? 20 : 10;
		for (int i = 0; i < numberOfParticles; ++i) {
			GenData data = null;
			// The first flip gives the first source a half chance; otherwise a second flip splits
			// the rest, so each of the other two sources gets about a quarter.
			if (Game.random.nextBoolean()) {
				data = Game.audio.getGen("1024");
			} else if (Game.random.nextBoolean()) {
				// Built lazily, so the copy and its parallax change happen once per constructor
				// call however many particles use this source.
				if (shinyAnim == null) {
					shinyAnim = Game.audio.getGen("1035")
							.copy();
					// change the animations to not be parallax
					for (AnimationElement e : shinyAnim.getElements()) {
						if (e instanceof AbstractAnimationElement) {
							((AbstractAnimationElement) e)
									.setParallax(false);
						}
					}
				}
				data = shinyAnim;
			} else {
				if (coolEffect == null) {
					coolEffect = Game.audio.getGen("1034")
							.copy();
					// change the animations to not be parallax
					for (AnimationElement e : coolEffect.getElements()) {
						if (e instanceof AbstractAnimationElement) {
							((AbstractAnimationElement) e)
									.setParallax(false);
						}
					}
				}
				data = coolEffect;
			}
			final Group g = data.generate();
			// In editor mode each group gets a random offset in [-750, 750) on each position axis,
			// and its fifth transform argument gets the same range.
			if (JumpGame.editorMode) {
				g.transform(Game.random.nextFloat() * 1500 - 750,
						Game.random.nextFloat() * 1500 - 750, 1, 1,
						Game.random.nextFloat() * 1500 - 750);
			}
			particles.add(g);
		}
	}

	@Override
	public void reset() {
		for (Group g : particles) {
			g.reset();
		}
	}

	@Override
	public void update(float dt) {
		for (Group particle : particles) {
			particle.update(dt);
		}
	}

	@Override
	public final void render(Renderer r) {
		for (Group particle : particles) {
			particle.renderTo(r);
		}
	}

	/**
	 * Does nothing here; ShieldFlashEffect still calls it through super.
	 */
	@Override
	public void dispose() {

	}

}
