/*
 * Registry of game assets: cached animations keyed by name, managed textures and sprites, XML
 * definitions for effects and generated data, and sounds looked up by id through a name map.
 * Animation lookups load on a miss through Library.loadAnimation into an AnimationEntry and cache
 * it. Several lookups that find nothing return from a FallbackProvider when one is set. Effect and
 * generated-data lookups that miss here defer to GeneratedAssetData.active when that is a
 * different library. Bulk sprite reloads and unloads share one ReentrantLock and run only with
 * touch enabled and the static disabled flag off, and clear also resets registered hook classes by
 * reflection.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.framework.Game;
import fi.braretec.framework.ObjectPool;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.BoneAnimation;
import fi.braretec.framework.animation.FrameAnimation;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.PanelAnimation;
import fi.braretec.framework.animation.Timeline;
import fi.braretec.framework.animation.gen.Effect;
import fi.braretec.framework.animation.gen.GenData;
import fi.braretec.framework.animation.gen.GenDataImpl;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.ParticleEffect;
import fi.braretec.framework.graphics.SpriteElement;
import fi.braretec.framework.graphics.TrailEffect;
import fi.braretec.framework.graphics.sprites.GeneratedAssetPool;
import fi.braretec.framework.graphics.sprites.SpriteCache;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.utils.XmlNode;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class AssetLibrary implements fi.braretec.framework.animation.gen.AssetLibrary {
	private final ReentrantLock lock = new ReentrantLock();
	/**
	 * Indexed by position; findTexture treats a numeric texture name as an index into this array.
	 */
	private Array<TextureHolder> textureHolders = new Array<TextureHolder>(false, 20);
	/**
	 * Name to cached entry; it also holds entries that getBoneAnimation creates before it knows
	 * whether anything loaded.
	 */
	private HashMap<String, AnimationEntry> animations = new HashMap<String, AnimationEntry>(800);
	/**
	 * Static switch: while true, reloadSprites and disposeAll do nothing.
	 */
	public static volatile boolean disabled;
	
	private Array<ManagedTexture> textures = new Array<ManagedTexture>(false, 100);
	/**
	 * getSprite reads by position; the Array is created unordered.
	 */
	private Array<TextureAsset> sprites = new Array<TextureAsset>(false, 800);
	/**
	 * Not emptied by clear, unlike sprites.
	 */
	private Array<TextureAsset> pinnedSprites = new Array<TextureAsset>(false, 8);
	private Array<Unloadable> disposables = new Array<Unloadable>(false, 30);
	/**
	 * getFx maps an id to a name through assetNamesById, then the name to its XML definition here.
	 */
	private Map<String, XmlNode> assetDataByName = new HashMap<String, XmlNode>();
	private Map<String, String> assetNamesById = new HashMap<String, String>();

	/**
	 * Same two-step id, name, XML lookup, used by getGen.
	 */
	private Map<String, XmlNode> generatedAssets = new HashMap<String, XmlNode>();
	private Map<String, String> generatedAssetIds = new HashMap<String, String>();
	
	private Map<String, XmlNode> bitmapData = new HashMap<String,XmlNode>();
	private Map<String, XmlNode> layerData = new HashMap<String,XmlNode>();
	private Map<String, XmlNode> sharedData = new HashMap<String,XmlNode>();

	
	/**
	 * Sound name to Audio; getAudio goes through soundNamesById first.
	 */
	private Map<String, Audio> sounds = new HashMap<String, Audio>();
	private Map<String, String> soundNamesById = new HashMap<String, String>();
	
	private SpriteCache spriteSheets = new SpriteCache();
	/**
	 * When set, missing animations, bone animations and sounds come from here instead of null or
	 * an exception.
	 */
	private FallbackProvider fallback;
	private String libraryVersion; 
	/**
	 * Class names whose static public no-argument clear and init methods are called by clear.
	 */
	private Array<String> hookClassNames = new Array<String>(false, 10);
	private long versionCode;
		
	/**
	 * Replaces any existing entry with one holding only this frame animation, so a bone animation
	 * or interpolator stored under the key is dropped.
	 */
	public final void putAnimation(String key, FrameAnimation anim){
		AnimationEntry e = new AnimationEntry();
		e.animation = anim;
		animations.put(key, e);
	}
	
	public final void releaseAnimation(FrameAnimation remove){
		// Looked up by the animation's own name, so an animation stored under a different key
		// stays cached.
		AnimationEntry entry = animations.get(remove.name);
		if(entry != null){
			animations.remove(remove.name);
		}
		// Regions are collected once each, compared by identity, before their source textures are
		// disposed.
		Array<TextureAsset> textures = new Array<TextureAsset>(false, 10, TextureAsset.class);
		for(PartGroup pg : remove.frames){
			for(Part p : pg.parts){
				TextureAsset region = p.region;
				if(p.region != null){
					if(!textures.contains(region, true)){
						textures.add(region);
					}
				}
			}
		}
		remove.advance();
		// Each region's source texture is disposed and dropped from the library's texture list,
		// and the region leaves the pinned sprites.
		for(TextureAsset reg : textures){
			reg.getSource().disposeTexture();
			this.textures.removeValue(reg.getSource(), true);
			pinnedSprites.removeValue(reg, true);
		}
	}
	
	public final void removeAnimation(String name, boolean dispose){
		// Only a cached frame animation gets advance called; bone animations and interpolators are
		// just dropped.
		AnimationEntry a = animations.get(name);
		if(a != null){
			animations.remove(name);
			if(a.animation != null){
				a.animation.advance();
			}
		}
	}
	
	/**
	 * Empties animations, sprites, textures and the asset and sound maps; pinned sprites, sprite
	 * sheets and the bitmap, layer and shared data are kept.
	 */
	public final void clear(){
		animations.clear();
		sprites.clear();
		textures.clear();
		disposables.clear();
		textureHolders.clear();
		assetDataByName.clear();
		assetNamesById.clear();
		generatedAssets.clear();
		generatedAssetIds.clear();
		soundNamesById.clear();
		sounds.clear();
		// Every hook's clear runs before any hook's init; the methods are invoked on null, so they
		// must be static and public, and reflection failures of the caught kinds are printed
		// before the loop moves to the next class.
		for(String hookClass : hookClassNames){
			try {
				ClassLoader.getSystemClassLoader().loadClass(hookClass).getMethod("clear").invoke(null);
				System.out.println("clearing " + hookClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		for(String hookClass : hookClassNames){
			try {
				ClassLoader.getSystemClassLoader().loadClass(hookClass).getMethod("init").invoke(null);
				System.out.println("init " + hookClass);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Disposes each managed texture's data but keeps it registered in textures.
	 */
	public synchronized final void refreshTextures(){
		for(int i=0;i<textures.size;i++){
			ManagedTexture tx = textures.get(i);
			tx.disposeTexture();
		}
	}

	public final void putSharedData(String key, XmlNode data){
		sharedData.put(key, data);
	}

	public final void putLayerData(String key, XmlNode data){
		layerData.put(key, data);
	}

	public final void putBitmapData(String key, XmlNode data){
		bitmapData.put(key, data);
	}

	
	public final void putAssetData(String name, String id, XmlNode data){
		assetDataByName.put(name, data);
		assetNamesById.put(id, name);
	}
	
	/**
	 * A registered id builds a new ParticleEffect on every call. An unregistered id falls back to
	 * the active generated data when that is another library (the default lookup reads this one
	 * back), except the literal string "null", which gives null.
	 */
	public final Effect getFx(String id) {
		// A registered id whose name has no XML gives null without trying the active library.
		String name = assetNamesById.get(id);
		Effect p = null;
		if(name != null){
			XmlNode data = assetDataByName.get(name);
			if(data != null){
				// The new effect takes the XML's id attribute, or "0" when it is missing.
				String attribute = data.getAttribute("id", "0");
				p = new ParticleEffect(attribute);
				p.load(data);
			}
		}else {
			if(GeneratedAssetData.active != null && GeneratedAssetData.active != GeneratedAssetData.fallback && GeneratedAssetData.active != this){
				if(!"null".equals(id)){
					p = GeneratedAssetData.active.getFx(id);
				}
			}
		}
		return p;
	}

	public final void putGeneratedAssetData(String name, String id, XmlNode data){
		generatedAssets.put(name, data);
		generatedAssetIds.put(id, name);
	}
	
	/**
	 * Same lookup as getFx, but an empty id is also treated as no asset in the fallback path.
	 */
	public final GenData getGen(String id) {
		String name = generatedAssetIds.get(id);
		GenData g = null;
		if(name != null){
			XmlNode data = generatedAssets.get(name);
			if(data != null){
				String attribute = data.getAttribute("id", "0");
				GenDataImpl impl = new GenDataImpl(attribute);
				impl.load(data);
				g = impl;
			}
		}else {
			if(GeneratedAssetData.active != null && GeneratedAssetData.active != GeneratedAssetData.fallback && GeneratedAssetData.active != this){
				if("".equals(id)||"null".equals(id)){
					g = null;
				}else{
					g = GeneratedAssetData.active.getGen(id);
				}
			}
		}
		return g;
	}
	
	public final ObjectPool<TrailEffect> getSpriteSheet(SpriteElement element){
		return spriteSheets.getSpriteFrames(element);
	}

	public final GeneratedAssetPool getFont(String fontId){
		// A null font id gives null without touching the sprite cache.
		return fontId == null ? null : spriteSheets.getAssetPool(fontId);
	}
	
	/**
	 * Loads and caches on a miss. When no bone animation exists, an entry without a frame animation
	 * or a reference to one is removed again so a later call retries the load, and the fallback is returned when present,
	 * otherwise null.
	 */
	public BoneAnimation getBoneAnimation(String name, boolean load){
		AnimationEntry e = animations.get(name);
		// A miss loads into a fresh entry and caches it before checking what loaded.
		if(e == null){
			e = new AnimationEntry();
			Library.loadAnimation(e, name);
			animations.put(name, e);
		}
		if(load){
			if(e.boneAnimation != null){
				BoneAnimation loaded = e.boneAnimation;
			}
		}
		
		if(e.boneAnimation == null){
			if(e.animation == null && e.animationRef == null){
				animations.remove(name);
			}
			if(fallback != null){
				return fallback.createBoneAnimation();
			}else{
				return e.boneAnimation;
			}
		}
		return e.boneAnimation;
	}
	
	@Override
	public FrameAnimation getAnimation(String name){
		// Defaults to preparing the animation.
		return getAnimation(name, true);
	}

	public FrameAnimation getAnimation(String name, boolean load){
		FrameAnimation anim = null;
		AnimationEntry e = animations.get(name);
		// A cached frame animation is the same instance on every call; otherwise a new animation
		// is built on each call from the interpolator, or else from the bone animation, and is not
		// stored.
		if(e != null){
			anim = e.animation;
			if(anim != null){
				if(load){
					anim.prepare();
				}
			}else {
				if(e.animationRef != null){
					anim = e.animationRef.buildAnimation();
				}else{
					// Relies on boneAnimation being set when neither the frame animation nor the
					// interpolator is; getBoneAnimation removes entries that hold none of the
					// three.
					anim = e.boneAnimation.buildAnimation();
				}
				if(load){
					anim.prepare();
				}	
			}
		}else {
			// A miss loads into a new entry, which is cached only when an animation was built from
			// it; a builder returning null makes this return null with nothing cached.
			AnimationEntry entry = new AnimationEntry();
			Library.loadAnimation(entry, name);
			if(entry.animationRef != null || entry.boneAnimation != null){
				if(entry.animationRef != null){
					entry.animation = entry.animationRef.buildAnimation();
				}else{
					entry.animation = entry.boneAnimation.buildAnimation();
				}
				if(entry.animation != null){
					animations.put(name, entry);
					if(load){
						entry.animation.prepare();
					}
					anim = entry.animation;
				}
			}else {
				// Nothing loadable: the fallback's animation, or a GdxRuntimeException naming the
				// animation.
				if(fallback != null){
					anim = fallback.createAnimation();
				}else{
					throw new GdxRuntimeException(new Error("animation not found:[" + name + "]"));
				}
			}
		}
		return anim;
	}
	
	/**
	 * A numeric name such as "3" is first tried as an index into textureHolders and accepted only
	 * if that holder's texture is named "3"; any other name, or a failed match, falls to a linear
	 * scan of textures by name.
	 */
	public final ManagedTexture findTexture(String textureName){
		try{
			int id = Integer.parseInt(textureName);
			if(id >= 0 && textureHolders.size > id){
				if(textureHolders.get(id).texture.name.equals(textureName)){
					return textureHolders.get(id).texture;
				}
			}
		}catch(NumberFormatException ex){
			// not a numeric id, fall through to the name lookup
		}
		// look the texture up by name
		for(ManagedTexture tx2 : textures){
			if(tx2.name.equals(textureName)){
				return tx2;
			}
		}
		return null;
	}

	public final void reloadSprites(){
		// Runs only with touch enabled and the library not disabled; the shared lock keeps it from
		// overlapping disposeAll.
		if(Settings2.touchEnabled && !disabled){
			lock.lock();
			try{
				for(TextureAsset s : sprites){
					s.flushListeners();
				}
				for(TextureAsset s : pinnedSprites){
					s.flushListeners();
				}
			}finally{
				lock.unlock();
			}
		}
	}
	
	public final void disposeAll(){
		if(Settings2.touchEnabled && !disabled){
			lock.lock();
			try{
				// Everything is gathered before unloading, so the arrays are not walked while
				// unload runs.
				ArrayList<Unloadable> removeList = new ArrayList<Unloadable>();
				for(ManagedTexture t : textures){
					removeList.add(t);
				}
				for(TextureAsset s : sprites){
					removeList.add(s);
				}
				for(TextureAsset s : pinnedSprites){
					removeList.add(s);
				}
				for(Unloadable o : removeList){
					o.unload();
				}
			}finally{
				lock.unlock();
			}
		}
	}
	
	public final void addTexture(ManagedTexture tx) {
		textures.add(tx);
	}
	
	public final void addPinnedSprite(TextureAsset tx){
		pinnedSprites.add(tx);
	}
	
	public final void addSprite(TextureAsset tx) {
		sprites.add(tx);
	}

	public final boolean hasAnimation(String name){
		
		// A cached name counts at once; otherwise, while the game is paused and a fallback exists,
		// the fallback decides, and else Library answers.
		boolean hasAnimation = animations.containsKey(name);
		if(!hasAnimation){
			if(Game.paused && fallback != null){
				hasAnimation = fallback.hasFallbackAnimation();
			}else {
				hasAnimation = Library.hasAnimation(name);
			}
		}
		return hasAnimation;
	}
	
	/**
	 * Position in sprites as added; an id at or past the size throws from the Array.
	 */
	public final TextureAsset getSprite(int id){
		return sprites.get(id);
	}
	
	public final void addTextureHolder(TextureHolder tx){
		textureHolders.add(tx);
	}
	
	public NinePatchFrame getNinePatch(String id){

		// Uses the first PanelAnimation timeline of the bone animation and returns a copy of its
		// panel.
		BoneAnimation anim = getBoneAnimation(id, true);
		if(anim == null && fallback != null){
			anim = fallback.createBoneAnimation();
		}
		if(anim != null){
			for(Timeline t : anim.getData().getTimelines()){
				if(t instanceof PanelAnimation){
					return ((PanelAnimation)t).getPanel().copy();
				}
			}
		}
		
		// Otherwise a plain white 32 by 32 texture, created once and registered under this name so
		// later calls find it, backs a nine-patch with 5-pixel borders on each side.
		ManagedTexture backup = findTexture("_backupNinePatchTexture");
		if(backup == null){
			if(Game.debug){
				System.out.println("making _backupNinePatchTexture");
			}
			Pixmap pixmap = new Pixmap(32, 32, Pixmap.Format.RGB565);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			Texture glTx = new Texture(pixmap);
			// The Texture has already taken the pixels, so the pixmap's memory can be freed.
			pixmap.dispose();
			backup = new ManagedTexture("_backupNinePatchTexture", "", true);
			backup.texture = glTx;
			addTexture(backup);
		}
		TextureAsset sprite = new TextureAsset("", backup, "", 0,0,32,32);
		return new NinePatchFrame(sprite, 5, 5, 5, 5);
	}
	
	public final void putSound(String name, String id, Audio audio){
		sounds.put(name, audio);
		soundNamesById.put(id, name);
	}
	
	public final Collection<Audio> getSounds(){
		return sounds.values();
	}
	
	public final Audio getSound(String name){
		return sounds.get(name);
	}

	public final Audio getAudio(String id) {
		// An unknown id maps to a null name, which HashMap treats as a missing key, so the
		// fallback sound or null comes back.
		Audio audio = getSound(soundNamesById.get(id));
		if(audio == null){
			if(fallback != null){
				audio = fallback.createSound();
			}
		}
		return audio;
	}
	
	public final void setLibraryVersion(String version){
		// Stored, and printed when Game.debug is set.
		this.libraryVersion = version;
		if(Game.debug){
			System.out.println("libraryVersion:"+this.libraryVersion);
		}
	}

	public final void setVersionCode(long parseLong) {
		this.versionCode = parseLong;
	}
	
}
