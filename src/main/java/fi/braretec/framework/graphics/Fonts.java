package fi.braretec.framework.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.framework.Game;
import fi.braretec.framework.library.Locale;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Fonts {
	public enum FontType {
		Bitmap,
		TTF,
	}

	public static BitmapFont defaultFont;
	private static final Array<FontRecord> entries = new Array<FontRecord>();
	private static final Array<Texture> textures = new Array<Texture>();
	private static final Map<String, FontDefinition> fontDefs = new HashMap<String, FontDefinition>();
	private static final Map<String, String> namesByKey = new HashMap<String, String>();

	private static final HashMap<String, Array<FontHolder>> fontHandles = new HashMap<String, Array<FontHolder>>(10);

	/**
	 * On a duplicate name the existing record is removed and its font disposed, and the new font
	 * is not added.
	 */
	private static void addFont(String name, BitmapFont font, String key) {
		FontRecord entry = findEntry(name);
		if (entry == null) {
			FontRecord fontRec = new FontRecord(name, font, key);
			entries.add(fontRec);
		}
		else {
			entries.removeValue(entry, true);
			entry.font.dispose();
			if (Game.debug) System.out.println("Font already added: "+name);
		}
	}

	/**
	 * Every texture is kept for disposal, even when no record matches the name.
	 */
	public static void addTexture(String name, Texture texture) {
		for (FontRecord rec : entries) {
			if (rec.name.equals(name)) {
				rec.texture = texture;
				break;
			}
		}
		textures.add(texture);
	}

	/**
	 * Frees the default font, cached fonts, textures and held fonts, then empties every cache so
	 * fonts can be registered and loaded again.
	 */
	public static void dispose() {
		if (defaultFont != null) {
			defaultFont.dispose();
			defaultFont = null;
		}

		for (FontRecord entry : entries) {
			entry.font.dispose();
		}

		entries.clear();

		for (Texture texture : textures) {
			// A texture that fails to dispose is logged and the remaining textures are still
			// freed.
			try {
				texture.dispose();
			}
			catch (GdxRuntimeException e) {
				e.printStackTrace();
			}
		}

		textures.clear();
		fontDefs.clear();

		//Dispose all dynamically created fonts
		for (Map.Entry<String, Array<FontHolder>> entry : fontHandles.entrySet()) {
			for (FontHolder handle: entry.getValue()) {
				if (handle.primary != null) {
					handle.primary.dispose();
					handle.primary = null;
				}
				handle.secondary = null;
			}
		}
		fontHandles.clear();
	}

	public static boolean isLoaded(String file) {
		FontRecord entry = findEntry(file);
		return (entry != null);
	}

	private static FontRecord findEntry(String name) {
		for (FontRecord entry : entries) {
			// Calling equals on name means a null name throws here.
			if (name.equals(entry.name)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Fetches a BitmapFont from the resources.
	 * @param	name - The name of the font
	 * @return	BitmapFont
	 */
	public static BitmapFont getFont(String name, Locale locale) {
		BitmapFont font = null;

		FontRecord entry = findEntry(name);
		if (entry != null) {
			return entry.font;
		}else {
			//Font was not found from the cache, look up its definition
			FontDefinition def = fontDefs.get(name);
			if (def != null) {
				String key = def.key;

				//Lookup BitmapFonts that have already been created
				if (def.type == FontType.Bitmap) {
					// A Bitmap definition whose key is already loaded reuses that font instead of
					// building a second copy.
					for (FontRecord tested: entries) {
						if (def.key.equals(tested.key)) {
							if (Game.debug) {
								System.out.println("bitmapfont already made with name "+tested.name);
							}
							return tested.font;
						}
					}
				}

				//Font was not found from the cache, create it now.
				font = def.create(name, locale);
				font.setUseIntegerPositions(true);

				//And add to the cache
				addFont(name, font, key);

			}else {
				if (Game.debug) {
					System.out.println("Font not found: "+name);
				}

				//Font wasn't created in advance.

				//Return first font
				Iterator<FontRecord> it = entries.iterator();
				if (it.hasNext()) {
					font = it.next().font;
				}else {
					//Return default font
					if (defaultFont == null) {
						defaultFont = new BitmapFont();
					}
					System.err.println("\n\n****************\nReturning default font\n***************\n\n ");
					font = defaultFont;
				}
			}
		}

		return font;
	}

	/**
	 * Unlike dispose, this does not free the fonts and textures it forgets.
	 */
	public static void reset() {
		defaultFont = new BitmapFont();

		entries.clear();
		textures.clear();
		fontDefs.clear();

	}

	/**
	 * Registering sets up creation instructions; a name that is already registered is not replaced.
	 */
	public static void registerFont(String file, String typeName, FontDefinition def) {
		//register
		if (fontDefs.get(file) == null) {
			fontDefs.put(file, def);
			namesByKey.put(typeName, file);
		}
	}

	private static final Vector2 tmpSize = new Vector2();

	/**
	 * Returns the offset of a registered font, or zero if it is not registered.
	 * The returned vector is shared between calls.
	 *
	 * @param file
	 * @return
	 */
	public static Vector2 getSize(String file) {
		tmpSize.x = 0;
		tmpSize.y = 0;

		FontDefinition fontDef = fontDefs.get(file);
		if (fontDef != null) {
			tmpSize.x = fontDef.offsetX;
			tmpSize.y = fontDef.offsetY;
		}
		return tmpSize;
	}

	/**
	 * Returns 0 when the font is not cached or its name has no definition.
	 */
	public static int sizeOf(BitmapFont font) {
		for (FontRecord data: entries) {
			if (data.font == font) {

				//Find the entry
				FontDefinition def = fontDefs.get(data.name);
				if (def != null) {
					return def.size;
				}
			}
		}
		return 0;
	}

	public static String nameOf(BitmapFont obj) {
		for (FontRecord data: entries) {
			if (data.font == obj) {
				return data.name;
			}
		}
		return null;
	}

	/**
	 * Registers a copy of the font's definition under newName with a new size; offsets are left at
	 * their defaults.
	 */
	public static void registerFontSize(String newName, BitmapFont font, int size) {

		for (FontRecord data: entries) {
			if (data.font == font) {

				//Find the entry
				FontDefinition def = fontDefs.get(data.name);
				if (def != null) {
					FontDefinition copy =  new FontDefinition();
					copy.size = size;
					copy.extra = def.extra;
					copy.type = def.type;
					registerFont(newName, newName, copy);
				}
			}
		}
	}
}
