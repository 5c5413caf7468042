package fi.braretec.framework.geometry;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Geometry utils
 */
public final class GeometryUtils {
	public static Vector2 tmp = new Vector2();

	/**
	 * Returns the angle of the given vector in degrees.
	 */
	public static float angleOf(float x, float y) {
		// Converts radians to degrees; 57.295776 is 180 divided by pi.
		return MathUtils.atan2(y, x) * 57.295776f;
	}

	/**
	 * Returns the angle between the two points in degrees
	 */
	public static float angleBetweenPoints(float x1, float y1, float x2, float y2) {
		return angleOf(x2 - x1, y2 - y1);
	}

	/**
	 * Moves a vector in the given direction
	 * @param vector A vector that will be offset by the move
	 * @param angle Angle in degrees
	 * @param snapToCircle not used
	 * @param amount Distance to move
	 */
	public static void moveInDirection(Vector2 vector, float angle, boolean snapToCircle, float amount) {
		// Converts degrees to radians, for example 90 * 0.017453292 gives about 1.5708.
		angle = angle * 0.017453292f;
		float cosinus = MathUtils.cos(angle);
		float sinus = MathUtils.sin(angle);

		// Offsets the vector in place by amount along the direction; snapToCircle does not change
		// the result.
		vector.x += cosinus * amount;
		vector.y += sinus * amount;
	}

	/**
	 * Returns the angle between the vectors v1 and v2 in degrees
	 */
	public static float angleBetweenVectors(Vector2 v1, Vector2 v2) {
		float dx = v2.x - v1.x;
		float dy = v2.y - v1.y;
		// Same result as angleBetweenPoints(v1.x, v1.y, v2.x, v2.y).
		return MathUtils.atan2(dy, dx) * 57.295776f;
	}

	/**
	 * Rotates a vector
	 * @param degrees Angle in degrees
	 * @param vector Vector to be rotated
	 */
	public static void rotate(float degrees, Vector2 vector) {
		double radians = degrees * 0.017453292f;
		float cosinus = (float)Math.cos(radians);
		float sinus = (float)Math.sin(radians);

		// Both new components are computed from the old x and y before either is written back.
		float tmpX = (vector.x * cosinus) - (vector.y * sinus);
		float tmpY = (vector.x * sinus) + (vector.y * cosinus);

		vector.x = tmpX;
		vector.y = tmpY;
	}

	/**
	 * Rounds to one decimal; the decimals argument is not used.
	 */
	public static float roundTo(float value, int decimals) {
		// Always uses a factor of 10, so 2.345 becomes 23.45, rounds to 23 and returns 2.3.
		float power = (int) Math.pow(10, 1);

		float tmp = value * power;
		int rounded = Math.round(tmp);
		return ((float)rounded) / power;
	}
}
