/*
 * Holds the parts of one frame and draws them with a shared static time and scratch vector. draw
 * scales, rotates and offsets each part around a group origin. Parts with a texture are drawn
 * centered through the SpriteBatch. Parts without one are updated, transformed and drawn by their
 * generated renderer. A dirty flag lets update request any missing textures once, and getWidth and
 * getHeight measure the rotated extent of textured parts.
 */
package fi.braretec.framework.animation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import fi.braretec.framework.geometry.GeometryUtils;

/**
 * Framed image group of textured vertices
 */
public class PartGroup {

	public static final float WHITE_BITS = Color.WHITE.toFloatBits();
	/**
	 * Shared by all groups; each generated part is updated with this value when drawn.
	 */
	public static float time;
	public final Part[] parts;
	private boolean dirty;
	private boolean tinted;

	private static Vector2 tmp = new Vector2();

	public static void draw(PartGroup group, float x, float y,
	    float scaleX, float scaleY, float rotation, SpriteBatch batch) {

		Part[] parts = group.parts;
		for (Part part : parts) {
			float sx = part.scaleX * scaleX;
			float sy = part.scaleY * scaleY;
			tmp.x = part.x * scaleX;
			tmp.y = part.y * scaleY;
			if (rotation != 0) {
				// rotate the offset by the group rotation (degrees)
				float radians = 0.017453292f * rotation;
				float cos = MathUtils.cos(radians);
				float sin = MathUtils.sin(radians);
				float rotatedX = tmp.x * cos - tmp.y * sin;
				float rotatedY = sin * tmp.x + cos * tmp.y;
				tmp.x = rotatedX;
				tmp.y = rotatedY;
			}

			float partRotation = part.rotation + rotation;
			// A mirrored group turns each part's rotation the other way while keeping the group
			// angle.
			if (scaleX < 0) {
				partRotation = -part.rotation + rotation;
			}			

			// Parts without a texture must carry a drawable; update and transform run before it
			// draws.
			if (part.region == null) {
			  if (part.updatable != null) {
			    part.updatable.update(time);
			  }
        if (part.transformable != null) {
          part.transformable.transform(x + tmp.x, y + tmp.y, sx, sy, partRotation);
        }			  
				part.drawable.draw(batch);
			} else {
				float width = part.region.regionWidth;
				float height = part.region.regionHeight;
				float width2 = width / 2f;
				float height2 = height / 2f;
				float drawX = tmp.x + x - width2;
				float drawY = tmp.y + y - height2;
				// A missing texture is requested and then loaded at once, so the part can still be
				// drawn this frame.
				if (part.region.region == null) {
					part.region.requestLoad();
					part.region.load();
				}
				// Untinted groups draw with whatever packed color the batch already has.
				if (group.tinted) {
					batch.setPackedColor(part.colorBits);
				}
				batch.draw(part.region.region, drawX, drawY, width2, height2, 
				    width, height, sx, sy, partRotation);
			}
		}
	}

	public static float getHeight(PartGroup group) {
		// Every part needs a region here. An empty group returns -10000 - 10000 = -20000.
		float min = 10000;
		float max = -10000;
		for (Part part : group.parts) {
			float regionHeight = part.region.regionHeight * part.scaleY;
			float regionWidth = part.region.regionWidth * part.scaleX;
			GeometryUtils.tmp.y = regionHeight;
			GeometryUtils.tmp.x = regionWidth;
			GeometryUtils.tmp.rotateDeg(part.rotation);
			float dy = Math.abs(GeometryUtils.tmp.y);
			// Example: a part at y 0 that is 20 high and unrotated spans -10 to 10, a height of
			// 20.
			if (min > part.y - dy / 2) min = part.y - dy / 2;
			if (max < part.y + dy / 2) max = part.y + dy / 2;
		}
		return max - min;
	}

	public static float getWidth(PartGroup group) {
		float min = 10000;
		float max = -10000;
		for (Part part : group.parts) {
			float regionHeight = part.region.regionHeight * part.scaleY;
			float regionWidth = part.region.regionWidth * part.scaleX;
			GeometryUtils.tmp.y = regionHeight;
			GeometryUtils.tmp.x = regionWidth;
			GeometryUtils.tmp.rotateDeg(part.rotation);
			// Uses the absolute x of the rotated size vector as the width at this part's x.
			float dx = Math.abs(GeometryUtils.tmp.x);
			if (min > part.x - dx / 2) min = part.x - dx / 2;
			if (max < part.x + dx / 2) max = part.x + dx / 2;
		}
		return max - min;
	}

	/**
	 * Construct a frame referencing several textured vertices
	 * @param vertices
	 */
	public PartGroup(Part[] vertices) {
		this.parts = vertices;
		// Starts dirty so the first update requests any missing textures.
		dirty = true;
	}

	/**
	 * Mark the group dirty so that missing textures are requested on the next update.
	 */
	public final void markDirty() {
		if (!dirty) dirty = true;
	}

	/**
	 * Handle dirty flag and perform any required operations.
	 */
	public final void update() {
		if (dirty) {
			dirty = false;
			// request loading of missing textures
			for (int i = 0; i < parts.length; i++) {
				Part part = parts[i];
				// Generated parts have no texture to request.
				if (part.region == null) continue;
				if (part.region.region == null) {
					part.region.requestLoad(); 
				}
			}
		}
	}

	/**
	 * Decides whether draw sets each part's color bits on the batch.
	 */
	public final void setTinted(boolean tinted) {
		this.tinted = tinted;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("f el:" + parts.length);
		builder.append(" rfc:" + tinted + " \n");
		builder.append("[");
		for (Part el : parts) {
			builder.append(el.toString());
			builder.append(",");
		}
		builder.append("]");
		return builder.toString();
	}
}
