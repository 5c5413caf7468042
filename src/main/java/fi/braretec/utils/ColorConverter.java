package fi.braretec.utils;

import com.badlogic.gdx.graphics.Color;

/**
 * More utilities for working with colors.
 */
public final class ColorConverter {
	
	/**
	 * Converts from RGB to HSV color coordinates.
	 * 
	 * @param r Red.
	 * @param g Green.
	 * @param b Blue.
	 * @param result A {@link HsvColor} that will be filled with the result.
	 */
	public static void rgbToHsv(float r, float g, float b, HsvColor result) {
		// Inputs are expected in 0 to 1. For example, (1, 0.5, 0) gives value 1, saturation 1 and
		// hue (0.5 - 0) / 1 * 60 = 30 degrees.
		float min, max, delta;
		min = Math.min(Math.min(r, g), b);
		max = Math.max(Math.max(r, g), b);
		result.value = max; // v
		delta = max - min;
		if(max != 0) {
			result.saturation = (delta / max);
		} else {
			// r = g = b = 0 // s = 0, h is undefined
			result.saturation = 0;
			// Black gets hue -1 as an "undefined" marker, and hsvToRgb ignores hue when saturation
			// is 0.
			result.hue = -1;
			return;
		}
		if(r == max) {
			result.hue = (g - b) / delta; // between yellow & magenta
		} else if(g == max) {
			result.hue = 2 + (b - r) / delta; // between cyan & yellow
		} else {
			result.hue = 4 + (r - g) / delta; // between magenta & cyan
		}
		result.hue *= 60; // degrees
		// A red maximum with blue above green gives a negative hue, which is wrapped into 0 to
		// 360.
		if(result.hue < 0) {
			result.hue += 360;
		}
	}
	
	/**
	 * Converts from HSV to RGB color coordinates.
	 * 
	 * @param color The HSV color to convert.
	 * @param result An {@link RgbColor} that will be filled with the result.
	 */
	public static void hsvToRgb(HsvColor color, RgbColor result) {
		// Grey has no hue, so each channel equals the value; this also skips the hue -1 marker.
		if(color.saturation == 0) {
			result.blue = result.green = result.red = color.value;
			return;
		}
		float hue = color.hue;
		float v = color.value;
		float s = color.saturation;
		// A hue of exactly 360 gives sector 6, which falls to the default branch with f = 0 and
		// yields (v, p, v); negative hues also reach the default branch.
		hue /= 60; // sector 0 to 5
		int i = (int) Math.floor(hue);
		// For example, a hue of 90 gives sector 1 and f 0.5.
		float f = hue - i; // fractional part of h
		float p = v * (1 - s);
		float q = v * (1 - s * f);
		float t = v * (1 - s * (1 - f));

		switch(i) {
		case 0:
			result.red = v;
			result.green = t;
			result.blue = p;
			break;
		case 1:
			result.red = q;
			result.green = v;
			result.blue = p;
			break;
		case 2:
			result.red = p;
			result.green = v;
			result.blue = t;
			break;
		case 3:
			result.red = p;
			result.green = q;
			result.blue = v;
			break;
		case 4:
			result.red = t;
			result.green = p;
			result.blue = v;
			break;
		default: // case 5:
			result.red = v;
			result.green = p;
			result.blue = q;
			break;
		}
	}
	
	/**
	 * Converts a {@link Color} from RGB to HSV.
	 * 
	 * @param color The RGB color to convert.
	 * @return A new {@link HsvColor} object with all values properly set.
	 */
	public static HsvColor toHsv(Color color) {
		HsvColor hsv = new HsvColor();
		rgbToHsv(color.r, color.g, color.b, hsv);
		return hsv;
	}
	
	/**
	 * Applies a {@link HsvColor} to a {@link Color}.
	 * Will convert from HSV to RGB internally.
	 * 
	 * @param hsv The HSV color that will be converted to RGB.
	 * @param result A {@link Color} that gets the result of the conversion.
	 */
	public static void setColorFromHsv(HsvColor hsv, Color result) {
		RgbColor rgb = new RgbColor();
		hsvToRgb(hsv, rgb);
		result.r = rgb.red;
		result.g = rgb.green;
		result.b = rgb.blue;
		// Alpha is always reset to fully opaque, so any alpha the Color held before is lost.
		result.a = 1f;
		result.clamp();
	}
	
}
