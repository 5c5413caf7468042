/*
 * Axis-aligned rectangle stored as a corner position plus size, with its center cached alongside.
 * Both setters take a center and derive the corner from half dimensions.
 */
package fi.braretec.framework.collision;

import com.badlogic.gdx.math.Vector2;

/**
 * Axis-aligned rectangle with cached half dimensions and center, without
 * getters/setters
 * 
 */
public final class Rectangle extends Shape {

	public final Vector2 position;
	public float width;
	public float height;

	/**
	 * Computed once in the constructor, so setCenter and setPosition keep offsetting by the
	 * original size even if width or height are reassigned later.
	 */
	private final float halfWidth;
	private final float halfHeight;

	/**
	 * Returned by getX and getY, so the reference point of this shape is its center.
	 */
	public float centerX;
	public float centerY;

	public Rectangle(float x, float y, float width, float height) {
		super(0);
		this.position = new Vector2(x, y);
		this.width = width;
		this.height = height;
		this.halfWidth = width / 2;
		this.halfHeight = height / 2;
		this.centerX = x + halfWidth;
		this.centerY = y + halfHeight;

	}

	/**
	 * sets center to defined position, without changing dimensions
	 * 
	 * @param x
	 *            center coordinate
	 * @param y
	 *            center coordinate
	 */
	public final void setCenter(float x, float y) {
		position.x = x - halfWidth;
		position.y = y - halfHeight;
		centerX = x;
		centerY = y;
	}

	/**
	 * The vector is the center, not the corner: center (50,50) with size 20 by 10 puts the corner
	 * at (40,45).
	 */
	@Override
	public final void setPosition(Vector2 position) {
		this.position.x = position.x - halfWidth;
		this.position.y = position.y - halfHeight;
		centerX = position.x;
		centerY = position.y;
	}

	/**
	 * Edges are inclusive, unlike rectangle overlap tests which are strict.
	 */
	@Override
	public final boolean contains(float x, float y) {
		return this.position.x <= x && this.position.x + this.width >= x
				&& this.position.y <= y && this.position.y + this.height >= y;
	}

	@Override
	public final String toString() {
		return "Rectangle x:" + position.x + " y:" + position.y + " w:" + width
				+ " h:" + height;
	}

	@Override
	public final float getX() {
		return centerX;
	}

	@Override
	public final float getY() {
		return centerY;
	}
}
