package fi.braretec.framework.collision;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * Base collision shape<br>
 * circle.radius is real radius, not squared<br>
 * Does have collision shape classes Rectangle and Circle associated with it
 * 
 */
public abstract class Shape {

	protected static final Color debugColor = new Color(0, 0, 1, 0.5f);
	public final int type;

	private final Rectangle rectangle;
	private final Circle circle;

	/**
	 * Common super type for collidable objects<br>
	 * 0 = Rectangle<br>
	 * 1 = Circle<br>
	 * 2 = CompositeShape
	 * 
	 * @param type
	 *            int id
	 */
	public Shape(int type) {
		this.type = type;
		// The cached self-casts let overlaps work without instanceof. Type 0 must be a Rectangle
		// and type 1 a Circle, or this cast throws.
		rectangle = (this.type == 0) ? (Rectangle) this : null;
		circle = (this.type == 1) ? (Circle) this : null;
	}

	protected final Circle getCircle() {
		return circle;
	}

	protected final Rectangle getRectangle() {
		return rectangle;
	}

	/**
	 * get reference x in relation to origin and parts
	 * 
	 * @return reference point's x coordinate
	 */
	public abstract float getX();

	/**
	 * get reference y in relation to origin and parts
	 * 
	 * @return reference point's y coordinate
	 */
	public abstract float getY();

	/**
	 * sets this collision shape to position defined by vector
	 * 
	 * @param vector2
	 *            new reference position
	 */
	public abstract void setPosition(Vector2 vector2);

	/**
	 * 
	 * @param f
	 *            x coordinate
	 * @param f2
	 *            y coordinate
	 * @return true if shape contains the point
	 */
	public abstract boolean contains(float f, float f2);

	/**
	 * Does collision check with Intersector
	 * 
	 * @param shape
	 *            for collision check
	 * @return true when overlaps
	 */
	public boolean overlaps(Shape shape) {
		// Handles rectangles and circles; a type 2 argument (a CompositeShape) is asked the other
		// way round, as overlapping is mutual.
		if (shape.type == 2) return shape.overlaps(this);
		return (shape.type == 0) ? (type == 0) ? Intersector.rectOverlapsRect(
				rectangle,
				shape.rectangle) : Intersector.circleOverlapsRect(
				circle,
				shape.rectangle) : (type == 0) ? Intersector
				.circleOverlapsRect(shape.circle, rectangle) : Intersector
				.circlesOverlap(circle, shape.circle);
	}

}
