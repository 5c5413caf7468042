/*
 * Wraps a libGDX Texture that is created on demand from a .cim pixmap file or an ordinary image
 * file, or wraps an existing texture. load decodes the file, pads non-power-of-two images to
 * power-of-two sizes while recording the centering offsets, creates the texture and applies the
 * stored filters. setFilter may run before load, as Library does, and its filters are applied once
 * the texture exists. unload and disposeTexture release the texture, so load can create it again.
 */
package fi.braretec.framework.library;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;

public final class ManagedTexture implements Unloadable {
	
	/**
	 * Shared counter: the first two constructors take the next value, while the existing-texture
	 * constructor uses 0.
	 */
	private static int idCounter;

	public Texture texture;
	private float offsetX; // offset if image was padded
	private float offsetY; // offset if image was padded
	
	/**
	 * For .cim textures this is the size passed in; for image files it is the unpadded size read
	 * by load, so it excludes padding.
	 */
	private int width;
	private int height;
	
	private final int id;
	
	public final String name;
	public final FileHandle file;
	public final boolean pixmapFile;
	
	private boolean disposed;
	
	private TextureFilter minFilter;
	private TextureFilter magFilter;
	
	// pixmapfile ctor
	public ManagedTexture(String name, FileHandle file, int width, int height) {
		this.name = name;
		this.file = file;
		this.pixmapFile = true;
		this.width = width;
		this.height = height;
		
		// Min and mag filters are taken from the matching Settings2 fields.
		this.minFilter = Settings2.minFilter;
		this.magFilter = Settings2.magFilter;
		
		this.id = ManagedTexture.idCounter++;
	}
	
	// image file ctor
	public ManagedTexture(String name, String scene, boolean resource) {
		if (resource) {
			this.file = Gdx.files.internal(scene);
		} else {
			this.file = Gdx.files.absolute(scene);
		}
		this.name = name;
		this.pixmapFile = false;
		
		this.minFilter = Settings2.minFilter;
		this.magFilter = Settings2.magFilter;
		
		this.id = ManagedTexture.idCounter++;
	}
	
	// ctor for existing texture
	public ManagedTexture(Texture texture) {
		this.texture = texture;
		this.width = texture.getWidth();
		this.height = texture.getHeight();
		this.id = 0;
		this.name = "";
		this.file = null;
		this.pixmapFile = false;
	}
	
	/**
	 * Returns true only when a texture was disposed; the field is nulled, so a second call returns
	 * false.
	 */
	public final boolean disposeTexture() {
		boolean result = false;
		if (this.texture != null) {
			this.texture.dispose();
			this.texture = null;
			result = true;
		}
		
		return result;
	}
	
	public final int getHeight() {
		return this.height;
	}
	
	/**
	 * load calls this only for .cim files; a GdxRuntimeException while reading is logged and
	 * yields null, which leaves texture unset.
	 */
	private Pixmap loadPixmap() {
		Pixmap result = null;
		try {
			if (!this.pixmapFile) {
				try {
					result = new Pixmap(this.file);
				} catch (Exception e) {
					result = new Pixmap(2, 2, Format.RGBA8888);
				}
				
				this.width = result.getWidth();
				this.height = result.getHeight();
				int resizeHeight = result.getHeight();
				int resizeWidth = result.getWidth();
				
				boolean resize = false;
				
				if (!MathUtils.isPowerOfTwo(resizeHeight)) {
					resizeHeight = MathUtils.nextPowerOfTwo(resizeHeight);
					resize = true;
				} 
				
				if (!MathUtils.isPowerOfTwo(resizeWidth)) {
					resizeWidth = MathUtils.nextPowerOfTwo(resizeWidth);
					resize = true;
				}
				
				if (resize) {
					Pixmap temp = result;
					
					int offx = (resizeWidth - result.getWidth()) / 2;
					int offy = (resizeHeight - result.getHeight()) / 2;
					
					// pad image
					result = new Pixmap(resizeWidth, resizeHeight, Format.RGBA8888);
					result.setBlending(Blending.None);
					result.drawPixmap(temp, offx, offy);
					
					temp.dispose();
				}
			} else {
				result = PixmapIO.readCIM(this.file);
			}
		} catch (GdxRuntimeException e) {
			e.printStackTrace();
			System.err.println("could not load file:" + this.file.path());
			result = null;
		}
		return result;
	}
	
	public final float getOffsetX() {
		return this.offsetX;
	}
	
	public final float getOffsetY() {
		return this.offsetY;
	}
	
	public final int getWidth() {
		return this.width;
	}
	
	public final void load() {
		if (!this.pixmapFile) {
			Pixmap temp = null;
			try {
				// A file that cannot be decoded becomes a 2x2 RGBA8888 pixmap instead of failing
				// the load.
				temp = new Pixmap(this.file);
			} catch (Exception e) {
				temp = new Pixmap(2, 2, Format.RGBA8888);
			}
			
			// The unpadded size is stored before padding, so getWidth and getHeight report the
			// image's own size.
			this.width = temp.getWidth();
			this.height = temp.getHeight();
			int resizeHeight = temp.getHeight();
			int resizeWidth = temp.getWidth();
			
			boolean resize = false;
			
			if (!MathUtils.isPowerOfTwo(resizeHeight)) {
				resizeHeight = MathUtils.nextPowerOfTwo(resizeHeight);
				resize = true;
			} 
			
			if (!MathUtils.isPowerOfTwo(resizeWidth)) {
				resizeWidth = MathUtils.nextPowerOfTwo(resizeWidth);
				resize = true;
			}
			
			if (resize) {
				// Centers the image: a 100x60 image pads to 128x64 with offsets (128-100)/2 = 14
				// and (64-60)/2 = 2; integer division drops an odd remainder.
				int offx = (resizeWidth - temp.getWidth()) / 2;
				int offy = (resizeHeight - temp.getHeight()) / 2;

				// pad image
				Pixmap resizedPixels = new Pixmap(resizeWidth, resizeHeight, Format.RGBA8888);
				// Blending None copies source pixels, alpha included, instead of blending them
				// over the new pixmap.
				resizedPixels.setBlending(Blending.None);
				resizedPixels.drawPixmap(temp, offx, offy);
				
				// create texture from the padded image
				this.texture = new Texture(resizedPixels);
	            							
				resizedPixels.dispose();
				
				this.offsetX = offx;
	        	this.offsetY = offy; 
			} else {
				// create texture as is
				this.texture = new Texture(temp);
				
				this.offsetX = 0;
				this.offsetY = 0;
			}
			
			temp.dispose();
		} else {
			Pixmap temp = loadPixmap();
			
			if (temp != null) {		        
				this.texture = new Texture(temp);
		        temp.dispose();
			}
		}
		
		
		if (this.texture != null) {
			// Applied after creation, so filters set earlier through the constructor or setFilter
			// take effect.
			this.texture.setFilter(this.minFilter, this.magFilter);
		}
		
	}
	
	/**
	 * Stores the filters for later loads and applies them at once when a texture already exists.
	 */
	public final void setFilter(TextureFilter min, TextureFilter mag) {
		this.minFilter = min;
        this.magFilter = mag;
        
        if (this.texture != null) {
        	this.texture.setFilter(this.minFilter, this.magFilter);
        } else {
        	if (Game.debug) {
        	}
        }
	}
	
	@Override
	public final void unload() {
		// disposed becomes false when there was no texture to release.
		this.disposed = this.disposeTexture();
	}
}
