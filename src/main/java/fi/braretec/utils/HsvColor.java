package fi.braretec.utils;

public final class HsvColor {
	
	/** Degrees, 0 to 360; -1 when undefined */
	public float hue;
	/** 0 to 1 */
	public float saturation;
	/** 0 to 1 */
	public float value;
	
}
