/*
 * Holds an RGB color as floats from 0 to 1.
 */
package fi.braretec.utils;

public final class RgbColor {
	
	/** 0 to 1 */
	public float red;
	/** 0 to 1 */
	public float green;
	/** 0 to 1 */
	public float blue;

	public RgbColor() {
	}

	/** Components 0 to 255. */
	public RgbColor(int red, int green, int blue) {
		// Dividing by 255f maps 255 to 1 and 51 to 0.2.
		this.red = red / 255f;
		this.green = green / 255f;
		this.blue = blue / 255f;
	}

}
