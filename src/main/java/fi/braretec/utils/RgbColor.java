package fi.braretec.utils;

public final class RgbColor {
	
	/** 0 to 1 */
	public float red;
	/** 0 to 1 */
	public float green;
	/** 0 to 1 */
	public float blue;

}
