package fi.braretec.framework.collision;

import com.badlogic.gdx.math.Vector2;

/**
 * Circle collision shape.<br>
 * circle radius is defined as normal, squared value is precalculated
 * 
 */
public final class Circle extends Shape {

	public final Vector2 center;
	public float radius;
	public float radiusSquared;

	/**
	 * 
	 * @param x
	 *            initial x coordinate
	 * @param y
	 *            initial y coordinate
	 * @param radius
	 *            circle radius
	 */
	public Circle(float x, float y, float radius) {
		super(1);
		this.center = new Vector2();
		this.center.x = x;
		this.center.y = y;
		this.radius = radius;
		// Computed once, so changing radius later leaves radiusSquared out of date.
		radiusSquared = radius * radius;
	}

	@Override
	public final void setPosition(Vector2 center) {
		this.center.x = center.x;
		this.center.y = center.y;
	}

	@Override
	public final boolean contains(float x, float y) {
		// Compares against the squared radius, so the center method is expected to give a squared
		// distance.
		return this.center.dst2(x, y) < this.radiusSquared;
	}

	@Override
	public final float getX() {
		return center.x;
	}

	@Override
	public final float getY() {
		return center.y;
	}
}
