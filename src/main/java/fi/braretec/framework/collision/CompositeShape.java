/*
 * Builds a collision shape from circles placed at offsets around a reference point, either added
 * one at a time or laid out as a grid fitted to a width and height. Each part keeps its unrotated
 * offset; setRotation recomputes the rotated offsets from those, and setPosition moves every part
 * circle to the reference point plus its rotated offset, so a rotation only reaches the circles on
 * the next setPosition call. Point and overlap tests succeed as soon as any part circle hits.
 */
package fi.braretec.framework.collision;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Collection of overlapping circles as collision shape<br>
 * supports free rotation of shape
 * 
 */
public final class CompositeShape extends Shape {

	private final Array<ShapePart> parts;
	private final Array<Shape> partShapes;

	/**
	 * temporary vector for calculations
	 */
	private final Vector2 tmp;

	private float lastX;
	private float lastY;

	/**
	 * Creates an empty shape; parts are added with addPart
	 */
	public CompositeShape() {
		super(2);
		parts = new Array<ShapePart>();
		partShapes = new Array<Shape>();
		tmp = new Vector2();
	}

	public CompositeShape(float width, float height) {
		super(2);

		// A third of the smaller side becomes each circle's radius, and the spacing is 1.6 times
		// that, so neighbouring circles overlap. Example: 90 by 60 gives radius 20, spacing 32,
		// round(2.81)=3 columns and round(1.88)=2 rows.
		float dimensionRatio = Math.min(width / 3f, height / 3f);
		float size = dimensionRatio * 1.6f;

		int partsX = Math.round(width / size);
		int partsY = Math.round(height / size);

		// A column is dropped only when rounding up makes the grid more than 10 units wider than
		// the width; in the 90 by 60 example 96 is not above 100, so 3 columns stay.
		if (partsX * size > width + 10) {
			partsX--;
		}

		if (partsY * size > height + 10) {
			partsY--;
		}

		parts = new Array<ShapePart>();
		partShapes = new Array<Shape>();
		tmp = new Vector2();

		// Offset of the first circle, which centres the grid on the reference point; for 3 columns
		// at spacing 32 the x offsets are -32, 0 and 32.
		float baseX = -(size * partsX) / 2f + size / 2f;
		float baseY = -(size * partsY) / 2f + size / 2f;

		for (int i = 0; i < partsX; i++) {
			for (int j = 0; j < partsY; j++) {

				float rX = i * size + baseX;
				float rY = j * size + baseY;
				ShapePart s = new ShapePart(this, rX, rY, dimensionRatio);
				parts.add(s);
				partShapes.add(s.circle);
			}
		}
	}

	/**
	 * The offset is both the base and the current rotated offset; the circle sits at the bare
	 * offset until setPosition is called.
	 */
	public final void addPart(float localX, float localY, float radius) {
		ShapePart s = new ShapePart(this, localX, localY, radius);
		parts.add(s);
		partShapes.add(s.circle);
	}

	@Override
	public final void setPosition(Vector2 vector2) {
		lastX = vector2.x;
		lastY = vector2.y;
		for (ShapePart shapePart : parts) {
			// Circle.setPosition copies the coordinates, so the one tmp vector can be reused for
			// every part.
			tmp.x = vector2.x + shapePart.localX;
			tmp.y = vector2.y + shapePart.localY;
			shapePart.circle.setPosition(tmp);
		}
	}

	/**
	 * Angle is in degrees and is applied to the base offsets, so rotations replace each other
	 * instead of adding up; base (10, 0) at 90 gives (0, 10).
	 */
	public final void setRotation(float f) {
		float cosf = MathUtils.cosDeg(f);
		float sinf = MathUtils.sinDeg(f);
		for (ShapePart shapePart : parts) {
			shapePart.localX = shapePart.baseX * cosf - shapePart.baseY * sinf;
			shapePart.localY = shapePart.baseX * sinf + shapePart.baseY * cosf;
		}
	}

	@Override
	public final boolean contains(float f, float f2) {
		for (ShapePart shapePart : parts) {
			if (shapePart.circle.contains(f, f2)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean overlaps(Shape shape) {

		for (ShapePart mySp : parts) {
			// Touching counts for circle pairs (<=) but not for a circle against a rectangle
			// (strict <).
			if (shape.type == 0) {
				if (Intersector.circleOverlapsRect(mySp.circle,
						shape.getRectangle())) {
					return true;
				}
			} else if (shape.type == 1) {
				if (Intersector.circlesOverlap(mySp.circle, shape.getCircle())) {
					return true;
				}
			} else if (shape.type == 2) {
				if (shape instanceof CompositeShape) {
					CompositeShape cShape = (CompositeShape) shape;
					for (ShapePart sp2 : cShape.parts) {
						if (Intersector.circlesOverlap(mySp.circle, sp2.circle)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public final float getX() {
		// Last value passed to setPosition, zero before the first call.
		return lastX;
	}

	@Override
	public final float getY() {
		return lastY;
	}

	public final Array<Shape> getShapes() {
		return partShapes;
	}

}
