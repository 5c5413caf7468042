/*
 * Sprite carrying a rectangle bounds, starting at the origin with size 50 by 50.
 */
package fi.braretec.framework.graphics.sprites;

import fi.braretec.framework.collision.Rectangle;
import fi.braretec.framework.collision.Shape;

public class PositionedSprite extends Sprite {

	public final Shape bounds;
	private final Rectangle rect;

	public PositionedSprite() {
		super();
		bounds = new Rectangle(0.0f, 0.0f, 50.0f, 50.0f);
		rect = (Rectangle) bounds;
	}

	// sets the dimensions of the bounding rectangle
	public final void setPosition(float width, float height) {
		// Only width and height change; the corner, cached center and half sizes stay as they
		// were.
		if (rect != null) {
			rect.width = width;
			rect.height = height;
		}
	}

	public final Rectangle getRect() {
		return rect;
	}

}
