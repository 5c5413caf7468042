package fi.braretec.utils;

/**
 * The largest game size for one screen orientation: the first one the game is given is used for
 * landscape screens, the second for portrait screens.
 */
public final class RotationMeta {

	/**
	 * Upper limits that ResolutionCalculator applies to the computed size.
	 */
	public final int width;
	public final int height;

	public RotationMeta(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
