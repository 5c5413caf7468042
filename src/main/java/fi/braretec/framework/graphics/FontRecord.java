/*
 * Links a font to the name it was registered under and its key. The texture is assigned after
 * construction.
 */
package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

final class FontRecord {
	final String name;
	final String key;
	Texture texture;
	final BitmapFont font;

	public FontRecord(String name, BitmapFont font, String key) {
		this.name = name;
		this.font = font;
		this.key = key;
	}
}
