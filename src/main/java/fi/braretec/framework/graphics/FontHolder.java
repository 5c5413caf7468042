/*
 * Pairs a primary and a secondary font. The private constructor blocks creating instances from
 * outside the class.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

final class FontHolder {

	BitmapFont primary;
	BitmapFont secondary;

	private FontHolder(){}
}
