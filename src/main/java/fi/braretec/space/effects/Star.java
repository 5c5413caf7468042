/*
 * Position, scale, depth and tint of one streak drawn by StarField.
 */
package fi.braretec.space.effects;

import com.badlogic.gdx.graphics.Color;

final class Star {
	float x, y;
	float scale, depth;
	Color color;

	Star(final StarField o) {
		super();
		this.owner = o;
	}

	private final StarField owner;
}
