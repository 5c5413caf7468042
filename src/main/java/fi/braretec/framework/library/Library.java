/*
 * Loads the exported asset library: each file resolves under library/ with an exported/library/
 * fallback, textures and sprites are registered with Game.audio as the resource stream is parsed,
 * and animation XML nodes are kept until loadAnimation turns one into an interpolated or bone
 * animation. Fonts, generators and audio definitions are read from their own files. Localized
 * texts are parsed lazily, one locale at a time, into LocaleTextCache entries in localeCaches, and
 * the pid index is rebuilt on each parse. initLocaleCaches must run before any text lookup because
 * localeCaches starts null, and loadAnimationFile must run before loadAnimation can find a node.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.AnimationInterpolator;
import fi.braretec.framework.animation.Bone;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.graphics.FontDefinition;
import fi.braretec.framework.graphics.Fonts;
import fi.braretec.utils.AttributeList;
import fi.braretec.utils.FastXMLReader;
import fi.braretec.utils.XmlNode;

import java.util.HashMap;
import java.util.Iterator;

public final class Library {
	
	/**
	 * Created on first use by getText or getTextOrEmpty unless it is assigned beforehand.
	 */
	public static TextProvider textProvider;
	
	static Array<LocaleTextCache> localeCaches;
	/**
	 * Maps pid to name/id pairs from the most recently parsed texts file; it is replaced on every
	 * parse, so it reflects only the last locale parsed.
	 */
	static TextIdIndex pidIndex;
	/**
	 * Raw animation elements keyed by their n attribute; loadAnimation removes an entry when it
	 * consumes it.
	 */
	static HashMap<String, XmlNode> animationNodes = new HashMap<String, XmlNode>();
	
	/**
	 * Handles one closed element from the resource stream: a "t" element creates and registers a
	 * texture with optional filters, a "re" element registers a sprite region of an already
	 * registered texture, and any other name is ignored.
	 */
	static void loadResource(XmlNode res, String prefix, boolean isInner) {
		if (res.getName().equals("t")) {
        	AssetLibrary lib = Game.audio;
        	TextureHolder holder = new TextureHolder();
        	
        	String imageName = res.getAttribute("i");
        	int width = res.getInt("w");
        	int height = res.getInt("h");
        	
        	// library/name.cim, falling back to exported/library/name.cim
        	String path1 = "library/" + imageName + ".cim";
			FileHandle file = Gdx.files.internal(path1);
			if (!file.exists()) {
            	String path2 = "exported/" + path1;
				file = Gdx.files.internal(path2);
			}
			
			// Width and height come from the element because ManagedTexture.load keeps these
			// values for .cim files instead of measuring the image.
			ManagedTexture tex = new ManagedTexture(imageName, file, width, height);
			Game.audio.addTexture(tex);
			holder.texture = tex;
			
			// optional texture filters
			if (res.getInt("f", 0) == 1) {
				// With f=1 each filter defaults to Nearest and switches to Linear only when min or
				// max is 1; without f=1 the texture keeps the Settings2 filters it was built with.
				TextureFilter min = TextureFilter.Nearest;
				TextureFilter mag = TextureFilter.Nearest;
				if (res.getInt("min", 0) == 1) {
					min = TextureFilter.Linear;
				}
				if (res.getInt("max", 0) == 1) {
					mag = TextureFilter.Linear;
				}
				tex.setFilter(min, mag);	
			}
			
			Game.audio.addTextureHolder(holder);
        } else if (res.getName().equals("re")) {
        	AssetLibrary lib = Game.audio;
        	
        	String assetName = res.getAttribute("n");
        	String textureName = res.getAttribute("t");
        	int x = res.getInt("x", 0);
        	int y = res.getInt("y", 0);
        	int width = res.getInt("w", 0);
        	int height = res.getInt("h", 0);
        	
			// The texture is looked up by name at this point, so the "t" element for it must have
			// closed earlier in the stream; missing coordinates default to 0.
			lib.addSprite(new TextureAsset(assetName, Game.audio.findTexture(textureName), textureName, x, y, width, height));
        }
	}
	
	/**
	 * Returns the cache for the current locale and builds it from the texts file on a miss;
	 * returns null when no cache exists and the texts file is missing.
	 */
	static LocaleTextCache loadLocaleCache() {
		for (LocaleTextCache e : localeCaches) {
			if (e.locale == Game.getLocale()) {
				return e;
			}
		}
		
		Locale locale = Game.getLocale();
		// The pid index is replaced before the file check, so a missing texts file leaves it
		// empty.
		Library.pidIndex = new TextIdIndex();
		
		FileHandle handle = Library.resolveHandle("texts");
		if (handle.exists()) {
			LocaleTextCache result = new LocaleTextCache(locale);
			XmlNode parent = FastXMLReader.parse(handle.read());
			
			if (parent.hasChildren()) {
				for (XmlNode child : parent.getFirstChild()) {
					String name = child.getName();
					String id = child.getAttribute("id");
					int pid = child.getInt("pid", 0);
					
					LocalizedText lt = new LocalizedText();
					lt.load(child);
					
					// Falls back to English when this locale's text is null or empty, so a request
					// in a non-EN locale with no text of its own gets the EN value, which may
					// itself be null.
					String value = lt.getText(locale);
					if (value == null || value.length() == 0) {
						if (locale != Locale.EN) {
							value = lt.getText(Locale.EN);
						}
					}
					
					// values maps id to text and keys maps element name to id, so getTextByKey
					// resolves name, then id, then text.
					result.values.put(id, value);
					result.keys.put(name, id);
					// Each index entry stores the element name as key and the id as value, not the
					// text.
					pidIndex.addEntry(pid, name, id);
				}
			}
			
			// Drops any earlier cache for this locale, so after the add below localeCaches holds
			// exactly one cache for it.
			for (Iterator<?> it = localeCaches.iterator(); it.hasNext();) {
				LocaleTextCache entry = (LocaleTextCache) it.next();
				if (entry.locale == locale) {
					it.remove();
				}
			}
			
			if (Game.debug) {
				System.out.println("Parsing texts for Language:" + locale);
				int size = result.charCount();
				System.out.println("TextCache size:" + size + " characters");
			}
			
			localeCaches.add(result);
		}
		
		// Looked up again instead of returning result, so when the texts file was missing this
		// falls through to null.
		for (LocaleTextCache e : localeCaches) {
			if (e.locale == Game.getLocale()) {
				return e;
			}
		}
		
		return null;
	}

	/**
	 * Returns the exported/library/ handle whenever library/name is absent, even if that one is
	 * absent too, so callers must check exists().
	 */
	public static FileHandle resolveHandle(String name) {
		String path = "library/" + name;
		FileHandle handle = Gdx.files.internal(path);
		if (!handle.exists()) {
			path = "exported/" + path;
			handle = Gdx.files.internal(path);
		}
		return handle;
	}

	/**
	 * Stream-parses the file and lets AnimationEntryHandler store each attributed element; no
	 * animation objects are built until loadAnimation.
	 */
	public static void loadAnimationFile(String filename) {
		FileHandle file = Library.resolveHandle(filename);
		
		FastXMLReader parser = new FastXMLReader();
		parser.parseStream(file.read(), new AnimationEntryHandler(), 3);
	}
	
	/**
	 * Reads the optional version file first, so the library version is set before the named
	 * resource file is streamed through ResourceEntryHandler.
	 */
	public static void loadResources(String filename) {
		// resource version
		FileHandle version = Library.resolveHandle("version");
		if (version != null) {
			FastXMLReader parser = new FastXMLReader();
			if (version.exists()) {
				XmlNode versionString = parser.parseInput(version.read());
				if (versionString != null) {
					Game.audio.setLibraryVersion(versionString.getText());
				}
			}
		}
		
		
		FileHandle handle = Library.resolveHandle(filename);
		
		FastXMLReader parser = new FastXMLReader(); 
		parser.parseStream(handle.read(), new ResourceEntryHandler(), 3);
	}

	/**
	 * True only while the node is still stored, so it turns false once loadAnimation has consumed
	 * that name.
	 */
	public static boolean hasAnimation(String animationName) {
		XmlNode node = animationNodes.get(animationName);
		boolean result = false;
		if (node != null) {
			result = true;
		} 
		return result;
	}

	/**
	 * Builds the animation named aName into entry and removes its node, so each name can be loaded
	 * once and a later call for it takes the not-found path. An "a" element becomes an
	 * AnimationInterpolator; any other element becomes a bone animation.
	 */
	public static void loadAnimation(AnimationEntry entry, String aName) { 		
		XmlNode parent = animationNodes.get(aName);
		if (parent != null) {
			animationNodes.remove(aName);
		} 
		
		if (parent != null) {
			if (parent.getName().equals("a")) {
				String name = parent.getAttribute("n");
				float length = parent.getFloat("d");
				
				Array<PartGroup> partGroups = new Array<PartGroup>(false, 10, PartGroup.class);
				Array<Integer> timeline = new Array<Integer>(false, 10, Integer.class);
				// Each group is one keyframe: its parts form a PartGroup and its kf attribute is
				// the matching timeline entry, so partGroups and times stay index-aligned.
				for (XmlNode group : parent.getFirstChild()) {
					Array<Part> parts = new Array<Part>(false, 10, Part.class);
					if (group.hasChildren()) {
						for (XmlNode part : group.getFirstChild()) {
							// Defaults for attributes a part omits: no offset or rotation, scale
							// 1, fl 0 and sprite reference 0.
							float offsetX = 0;
							float offsetY = 0;
							float rotation = 0;
							float scaleX = 1;
							float scaleY = 1;
							int flike = 0;
							int reference = 0;
							
							for (AttributeList attr : part.getAttributes()) {
								if (attr.getName().equals("re")) {
									reference = Integer.parseInt(attr.getValue());
								} else if (attr.getName().equals("x")) {
									offsetX = Float.parseFloat(attr.getValue());
								} else if (attr.getName().equals("y")) {
									offsetY = Float.parseFloat(attr.getValue());
								} else if (attr.getName().equals("scX")) {
									scaleX = Float.parseFloat(attr.getValue());
								} else if (attr.getName().equals("scY")) {
									scaleY = Float.parseFloat(attr.getValue());
								} else if (attr.getName().equals("ro")) {
									rotation = Float.parseFloat(attr.getValue());
								} else if (attr.getName().equals("fl")) {
									flike = Integer.parseInt(attr.getValue());
								}
							}
							
							TextureAsset ref = Game.audio.getSprite(reference);
							parts.add(new Part(offsetX, offsetY, rotation, scaleX, scaleY, flike, ref));
						}
					}
					
					partGroups.add(new PartGroup(parts.toArray()));
					timeline.add(Integer.parseInt(group.getAttribute("kf")));
				}
				
				// Unboxes the timeline into an int array; for kf values 0, 10 and 25, times
				// becomes {0, 10, 25}.
				int[] times = new int[timeline.size];
				for (int i = 0, n = timeline.size; i < n; i++) {
					times[i] = timeline.items[i];
				}
				
				entry.animationRef = new AnimationInterpolator(partGroups, times, name, length);	
			} else {
				// a new bone animation defined
				String name = parent.getAttribute("n");
				int fps = parent.getInt("f");
				XmlNode bones = parent.getChildNamed("bones");
				Bone animation = new Bone();
				
				String str_ks = parent.getAttribute("ks");
				// ks is a comma-separated list of keyframe numbers, for example "0,12,30" parses
				// to {0, 12, 30}; a non-numeric item throws NumberFormatException.
				String[] splitted_ks = str_ks.split(",");
				
				animation.clearKeyframes();
				int[] ks = new int[splitted_ks.length];
				int index = 0;
				
				for (String k : splitted_ks) {
					ks[index] = Integer.parseInt(k);
					
					index++;
				}
				
				if (bones.hasChildren()) {
					// Only the first child of bones is passed to loadChildren and loadKeyframes.
					XmlNode b = bones.getChild(0);
					animation.loadChildren(b);
					animation.loadKeyframes(b, ks);
				}
				
				XmlNode items = parent.getChildNamed("items");
				if (items.hasChildren()) {
					animation.loadTimelines(items);
				}
				
				BoneAnimation bactor = new BoneAnimation(animation, name);			
				// Frame time is the reciprocal of the fps attribute; fps 24 gives 1/24, about
				// 0.0417.
				bactor.setFrameTime((1 / (float)fps));
				entry.boneAnimation = bactor;
			}
		} else {
			// In debug mode this lists stored names that share aName's first character as hints;
			// nothing is printed when none match.
			if (Game.debug) {
				if (aName == null || aName.length() == 0) {
					System.out.println("animation not found:[" + aName + "].");
				} else {
					boolean first = true;
					char fc = aName.charAt(0);
					for (String key : animationNodes.keySet()) {
						if (key.charAt(0) == fc) {
							if (first) {
								System.out.println("animation not found:[" + aName + "]. Possibilities:");
								first = false;
							}
							
							System.out.println("[" + key + "]");
						}
					}
				}
			}
		}
	}

	/**
	 * Each child of the fonts file's root is registered under its element name and id; a missing
	 * file registers nothing.
	 */
	public static void loadFonts() {
		FileHandle handle = Library.resolveHandle("fonts");
		
		if (handle.exists()) {
			XmlNode parent = FastXMLReader.parse(handle.read());
			
			if (parent.hasChildren()) {
				for (XmlNode child : parent.getFirstChild()) {
					FontDefinition def = new FontDefinition();
					def.load(child);
					Fonts.registerFont(child.getName(), child.getAttribute("id"), def);
				}
			}
		}
	}

	/**
	 * The t attribute picks which Game.audio store receives each entry; unknown types are skipped.
	 */
	public static void loadGenerators() {
		FileHandle handle = Library.resolveHandle("gp");
		
		if (handle.exists()) {
			XmlNode parent = FastXMLReader.parse(handle.read());
			
			if (parent.hasChildren()) {
				for (XmlNode child : parent.getFirstChild()) {
					String name = child.getName();
					String id = child.getAttribute("id");
					// type of the entry, defaults to Gen
					String type = child.getAttribute("t", "Gen");
					
					// generated entries
					if ("Gen".equals(type)) {
						Game.audio.putGeneratedAssetData(name, id, child);
					} 
					// fx generators
					else if ("Fx".equals(type)) {
						Game.audio.putAssetData(name, id, child);
					}
					// brushes
					else if ("Brush".equals(type)) {
						Game.audio.putBitmapData(id, child);
					}
					// painttextures
					else if ("PaintTexture".equals(type)) {
						Game.audio.putLayerData(id, child);
					}
					// terraintextures
					else if ("TerrainTexture".equals(type)) {
						Game.audio.putSharedData(id, child);
					}
				}
			}
		}
	}
	
	/**
	 * Each Audio definition is cached under its element name before it is stored by name and id.
	 */
	public static void loadAudio() {
		FileHandle handle = Library.resolveHandle("audio");
		
		if (handle.exists()) {
			XmlNode parent = FastXMLReader.parse(handle.read());
			
			if (parent.hasChildren()) {
				for (XmlNode child : parent.getFirstChild()) {
					String name = child.getName();
					String id = child.getAttribute("id");
					Audio def = new Audio();
					def.load(child);
					def.setCacheName(name);
					Game.audio.putSound(name, id, def);
				}
			}
		}
	}
	
	/**
	 * Returns the entries indexed under the given pid.
	 */
	public static Array<TextEntry> getTextEntries(int pid) {
		// Null when no entry used this pid; pidIndex stays null until loadLocaleCache has missed
		// its cache once.
		Array<TextEntry> result = Library.pidIndex.getEntries(pid);
		return result;
	}
	
	/**
	 * Looks the key up as an element name through the current locale's cache.
	 */
	public static LocalizedText getText(String key) {
		if (textProvider == null) {
			textProvider = new TextProvider();
		}
		
		return textProvider.getText(key);
	}
	
	/**
	 * Passes key to getTextLogged, which treats it as a text id and returns an empty LocalizedText
	 * when no cache exists.
	 */
	public static LocalizedText getTextOrEmpty(String key) {
		if (textProvider == null) {
			textProvider = new TextProvider();
		}
		
		return textProvider.getTextLogged(key);
	}
	
	/**
	 * Replaces the list and discards all cached locales, so the next lookup parses the texts file
	 * again.
	 */
	public static void initLocaleCaches() {
		localeCaches = new Array<LocaleTextCache>();
	}
}
