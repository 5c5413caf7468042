package fi.braretec.framework.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import fi.braretec.framework.library.Library;
import fi.braretec.framework.library.Locale;
import fi.braretec.utils.XmlNode;

/**
 * How to build one font of the library "fonts" file: {@code <FILE id t=Bitmap|TTF s x y/>}. The
 * element name is the font file (a .fnt for Bitmap, a TrueType file for TTF), resolved like other
 * library files; the element itself is kept in extra so sized copies build from the same file.
 */
public final class FontDefinition {

	public String key;
	public Fonts.FontType type = Fonts.FontType.Bitmap;
	public int size = 16;
	public XmlNode extra;
	public float offsetX;
	public float offsetY;

	public final void load(XmlNode node) {
		this.key = node.getAttribute("id");
		// A missing "t" keeps the current type (Bitmap unless set); a name other than Bitmap or
		// TTF makes valueOf throw.
		this.type = Fonts.FontType.valueOf(node.getAttribute("t", this.type.toString()));
		// A missing "s" keeps the current size, 16 by default; Bitmap fonts never use it.
		this.size = node.getInt("s", this.size);
		this.offsetX = node.getFloat("x", 0f);
		this.offsetY = node.getFloat("y", 0f);
		this.extra = node;
	}

	/**
	 * A Bitmap font is read from its file as it is; a TTF font is rendered at size with the Latin
	 * and Cyrillic characters, so a font asked for in one language draws the other's text too.
	 */
	public final BitmapFont create(String name, Locale locale) {
		// The element name is the file; any type but TTF loads it as a .fnt bitmap font.
		FileHandle file = Library.resolveHandle(this.extra.getName());
		if (this.type != Fonts.FontType.TTF) {
			return new BitmapFont(file);
		}
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
		try {
			FreeTypeFontParameter parameter = new FreeTypeFontParameter();
			parameter.size = this.size;
			StringBuilder chars = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
			// U+0400 to U+045F is the basic Cyrillic block: 96 characters added to the default
			// set.
			for (char c = '\u0400'; c <= '\u045F'; c++) {
				chars.append(c);
			}
			parameter.characters = chars.toString();
			return generator.generateFont(parameter);
		} finally {
			// Disposed even when generation throws; the generated BitmapFont stays usable after
			// the generator is disposed.
			generator.dispose();
		}
	}
}
