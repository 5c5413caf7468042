/*
 * Gives a signed difference between two degree angles, using whichever of the raw or wrapped
 * difference is smaller.
 */
package fi.braretec.jump;

public final class AngleUtils {
	private static float normalizeAngle(float angle) {
		if (angle < 0.0F) {
			return 360.0F + angle;
		}
		return angle;
	}

	public static float angleDelta(float a1, float a2) {
		float direct = a1 - a2;
		float normalized = normalizeAngle(a1) - normalizeAngle(a2);
		// E.g. 350 and -10: the direct difference is 360 and the wrapped one is 350 - 350 = 0, so
		// 0 is returned.
		return Math.abs(direct) < Math.abs(normalized) ? direct : normalized;
	}
}
