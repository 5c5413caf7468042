/*
 * Moves a BasicShip's decoration sprites as a HazardEffect. advance updates every OrbitingSprite
 * in both arrays, and the two render calls draw them in their layers.
 */
package fi.braretec.space.entities;

import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.graphics.Renderer;
import fi.braretec.space.effects.HazardEffect;

final class DecorLayer implements HazardEffect {

	final BasicShip ship;
	final Array rearDecors;
	final Array frontDecors;

	DecorLayer(BasicShip ship, Array rearDecors, Array frontDecors) {
		this.ship = ship;
		this.rearDecors = rearDecors;
		this.frontDecors = frontDecors;
	}

	@Override
	public final void advance(float delta) {
		// The arrays are raw, so any element that is not an OrbitingSprite throws
		// ClassCastException during iteration.
		for (OrbitingSprite os : (Array<OrbitingSprite>) rearDecors) {
			os.update(delta);
		}
		for (OrbitingSprite os : (Array<OrbitingSprite>) frontDecors) {
			os.update(delta);
		}
	}

	@Override
	public final Object getPayload() {
		// The payload is a fixed tag string.
		return "decors";
	}

	@Override
	public final void renderBack(Renderer r) {
		for (OrbitingSprite os : (Array<OrbitingSprite>) frontDecors) {
			os.draw(r);
		}
	}

	@Override
	public final void renderFront(Renderer r) {
		for (OrbitingSprite os : (Array<OrbitingSprite>) rearDecors) {
			os.draw(r);
		}
	}

}
