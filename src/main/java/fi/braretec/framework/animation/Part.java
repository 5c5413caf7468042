package fi.braretec.framework.animation;

import fi.braretec.framework.animation.gen.Emitter;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.animation.gen.Renderable;
import fi.braretec.framework.animation.gen.Resettable;
import fi.braretec.framework.animation.gen.Transformable;
import fi.braretec.framework.library.TextureAsset;

/**
 * Framed image vertex
 */
public class Part {

	public final float x;
	public final float y;
	public final float rotation;
	public final float scaleX;
	public final float scaleY;
	public final TextureAsset region;
	public final float colorBits;
	public final Renderable drawable;
	public final Transformable transformable;
  public final Resettable updatable;
	
	/**
	 * Create a regular textured vertex
	 * @param x - x position of vertex
	 * @param y - y position of vertex
	 * @param rotation - rotation of vertex
	 * @param scaleX - x scaling of vertex
	 * @param scaleY - y scaling of vertex
	 * @param flip - for non generated animations
	 * @param region - texture data
	 */
	public Part(float x, float y, 
			float rotation, float scaleX, float scaleY,
			int flip, TextureAsset region) {
		// A flip value of 1 mirrors the part by negating its x scale; every other value leaves it
		// unflipped.
		this(x, y, rotation, flip == 1 ? -scaleX : scaleX,
		    scaleY, region, PartGroup.WHITE_BITS);
	}

	/**
	 * Create a regular textured vertex
	 * @param x - x position of vertex
	 * @param y - y position of vertex
	 * @param rotation - rotation of vertex
	 * @param scaleX - x scaling of vertex
	 * @param scaleY - y scaling of vertex
	 * @param region - texture data
	 * @param colorBits
	 */
	public Part(float x, float y, 
			float rotation, float scaleX, float scaleY,
			TextureAsset region, float colorBits) {
		// Texture parts have no generated renderer, so drawing uses the region.
		this.colorBits = colorBits;
		this.x = x;
		this.y = y;
		this.rotation = rotation;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.region = region;
		this.drawable = null;
    this.updatable = null;
    this.transformable = null;
	}

  /**
   * Create a program generated vertex
   * @param x - x position of vertex
   * @param y - y position of vertex
   * @param rotation - rotation of vertex
   * @param scaleX - x scaling of vertex
   * @param scaleY - y scaling of vertex
   * @param drawable - generated renderer
   */
  public Part(float x, float y, 
      float rotation, float scaleX, float scaleY,
      Group drawable) {
    // Generated parts have no region, so PartGroup.draw calls the group as its renderer, updater
    // and transformer.
    this.colorBits = PartGroup.WHITE_BITS;
    this.x = x;
    this.y = y;
    this.rotation = rotation;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.region = null;
    this.drawable = drawable;
    this.updatable = drawable;
    this.transformable = drawable;
  }
  
  /**
   * Create a particle vertex
   * @param x - x position of vertex
   * @param y - y position of vertex
   * @param rotation - rotation of vertex
   * @param scaleX - x scaling of vertex
   * @param scaleY - y scaling of vertex
   * @param drawable - generated renderer
   */
  public Part(float x, float y, 
      float rotation, float scaleX, float scaleY,
      Emitter drawable) {
    // Particle parts have no region, so PartGroup.draw calls the emitter as its renderer, updater
    // and transformer.
    this.colorBits = PartGroup.WHITE_BITS;
    this.x = x;
    this.y = y;
    this.rotation = rotation;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
    this.region = null;
    this.drawable = drawable;
    this.updatable = drawable;
    this.transformable = drawable;
  }
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("x:" + x);
		s.append(" y:" + y);
		s.append(" r:" + rotation);
		s.append(" sx:" + scaleX);
		s.append(" sy:" + scaleY);
		s.append(" c:" + colorBits);
		return s.toString();
	}
}
