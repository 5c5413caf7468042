/*
 * Static overlap and containment tests between circles and axis-aligned rectangles, where a
 * rectangle spans from its position to position plus width and height. Circle tests compare
 * squared distances, so no square root is taken.
 */
package fi.braretec.framework.collision;

import com.badlogic.gdx.math.Vector2;

/**
 * Overlap and containment tests for collision shapes
 * 
 */
public final class Intersector {

	private static Vector2 tmp = new Vector2();
	private static Rectangle tmpRect = new Rectangle(0, 0, 0, 0);

	/**
	 * Clamps the center onto the rectangle to get its nearest point, then compares squared
	 * distances. Example: center (0,0), radius 5, rectangle x 3..10, y -2..2 gives nearest point
	 * (3,0), 9 < 25, overlap.
	 */
	public static boolean circleOverlapsRect(Circle circle, Rectangle rect) {

		tmp.x = circle.center.x;
		tmp.y = circle.center.y;
		if (circle.center.x < rect.position.x) {
			tmp.x = rect.position.x;
		} else if (circle.center.x > rect.position.x + rect.width) {
			tmp.x = rect.position.x + rect.width;
		}

		if (circle.center.y < rect.position.y) {
			tmp.y = rect.position.y;
		} else if (circle.center.y > rect.position.y + rect.height) {
			tmp.y = rect.position.y + rect.height;
		}

		return circle.center.dst2(tmp) < circle.radius * circle.radius;
	}

	/**
	 * Both axes must overlap strictly, so rectangles that only share an edge do not overlap.
	 */
	public static boolean rectOverlapsRect(Rectangle rect1, Rectangle rect2) {
		return rect1.position.x < rect2.position.x + rect2.width
				&& rect1.position.x + rect1.width > rect2.position.x
				&& rect1.position.y < rect2.position.y + rect2.height
				&& rect1.position.y + rect1.height > rect2.position.y;
	}

	public static boolean circleContainsPoint(Circle circle, float x, float y) {
		return circle.center.dst2(x, y) < circle.radius * circle.radius;
	}

	/**
	 * Edges are inclusive: a point on the border is contained.
	 */
	public static boolean rectContainsPoint(Rectangle rect, float x, float y) {
		return rect.position.x <= x && rect.position.x + rect.width >= x
				&& rect.position.y <= y && rect.position.y + rect.height >= y;
	}

	/**
	 * Writes the arguments into the shared scratch rectangle, taking the first two coordinates as
	 * its position, then reuses rectContainsPoint.
	 */
	public static boolean pointInRect(float px, float py, float left,
			float top, float width, float height) {
		tmpRect.position.x = left;
		tmpRect.position.y = top;
		tmpRect.width = width;
		tmpRect.height = height;
		return rectContainsPoint(tmpRect, px, py);
	}

	/**
	 * Centers 10 apart with radii 4 and 6 give 100 <= 100, so touching circles overlap.
	 */
	public static boolean circlesOverlap(Circle c1, Circle c2) {
		float distance = c1.center.dst2(c2.center);
		float radiusSum = c1.radius + c2.radius;
		return distance <= radiusSum * radiusSum;
	}

}
