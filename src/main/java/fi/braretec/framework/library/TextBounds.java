package fi.braretec.framework.library;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

/**
 * Measures laid-out text size. measure and measureWrapped return one shared instance that the next
 * call overwrites.
 */
public final class TextBounds {
	
	private static TextBounds shared = new TextBounds();	
	
	public static TextBounds measure(BitmapFont font, String text) {
		// the font's glyph cache
		BitmapFontCache textCache = font.getCache();
		
		// lay out the text on a cleared cache and store its bounds
		textCache.clear();
		GlyphLayout layout = textCache.addText(text, 0, 0);
		shared.width = layout.width;
		shared.height = layout.height;
		textCache.clear();
		
		return shared;
	}
	
	public static TextBounds measureWrapped(BitmapFont font, String text, float maxWidth) {
		// the font's glyph cache
		BitmapFontCache textCache = font.getCache();
		
		// lay out the text on a cleared cache and store its bounds
		textCache.clear();
		// Wraps at maxWidth, aligned with 8, and passes true for wrap.
		GlyphLayout layout = textCache.addText(text, 0, 0, maxWidth, 8, true);
		shared.width = layout.width;
		shared.height = layout.height;
		textCache.clear();
		
		return shared;
	}
	
	/**
	 * Writes into the caller's bounds, so results survive later calls.
	 */
	public static TextBounds measureInto(BitmapFont font, String text, float maxWidth, TextBounds bounds) {
		// the font's glyph cache
		BitmapFontCache textCache = font.getCache();
		
		// lay out the text on a cleared cache and store its bounds
		textCache.clear();
		GlyphLayout layout = textCache.addText(text, 0, 0, maxWidth, 8, true);
		bounds.width = layout.width;
		bounds.height = layout.height;
		textCache.clear();
		
		return bounds;
	}
	
	public float width;
	public float height;

}
