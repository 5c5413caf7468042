/*
 * One slice of a nine-patch frame. It holds its texture region, the centre offset and scales
 * written by NinePatchFrame.setFrameSize, and a rotation. draw renders the slice around its centre
 * at the frame offset. toAnimation copies the slice into a new RegionItem registered on the
 * frame's texture asset and wraps it in a Part.
 */
package fi.braretec.framework.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

import fi.braretec.framework.Game;
import fi.braretec.framework.animation.Part;
import fi.braretec.framework.geometry.GeometryUtils;
import fi.braretec.framework.library.AssetListener;

import java.util.Iterator;

final class Patch {
	float offsetY;
	float offsetX;

	private float rotation;
	private final TextureRegion region;
	final NinePatchFrame frame;
	final float width;
	final float height;
	float scaleX;
	float scaleY;
	private final float hw;
	private final float hh;

	public Patch(final NinePatchFrame frame, final TextureRegion region) {
		this.frame = frame;
		width = region.getRegionWidth();
		height = region.getRegionHeight();
		hw = width / 2.0f;
		hh = height / 2.0f;
		rotation = 0;
		this.region = region;
		scaleY = 1;
		scaleX = 1;
	}

	/**
	 * The offset marks the slice's centre, so half the size is subtracted. Using hw, hh as the
	 * origin makes scale and rotation act about that centre.
	 */
	public final void draw(final SpriteBatch batch, final float atrOff, final float raOff) {
		float x = offsetX + atrOff - hw;
		float y = offsetY + raOff - hh;
		batch.draw(region, x, y, hw, hh, width, height, scaleX, scaleY, rotation);
	}

	public final Part toAnimation(final float tintAndAlpha, final float atrOff, final float raOff) {
		// unload region copies created during an earlier frame
		Array<AssetListener> assets = frame.library.getListeners();
		// Only RegionItem listeners stamped with a different Game.renderCount are removed. Items
		// that sibling patches created in the same render pass therefore survive.
		if (assets != null) {
			Iterator<AssetListener> itr = assets.iterator();
			while (itr.hasNext()) {
				AssetListener l = itr.next();
				if (l instanceof RegionItem && ((RegionItem) l).lastFrame != Game.renderCount) {
					l.onUnload();
					itr.remove();
				}
			}
		}

		float ox = atrOff + offsetX;
		float oy = raOff + offsetY;
		int regionX = region.getRegionX();
		int regionY = region.getRegionY();
		int regionWidth = region.getRegionWidth();
		int regionHeight = region.getRegionHeight();

		// The new item covers the same texel rectangle as this slice, is stamped with the current
		// render count, and is registered on the shared library asset.
		RegionItem r = new RegionItem("9patchRegion", frame.library.getSource(), frame.library.path, regionX, regionY,
				regionWidth, regionHeight);
		r.lastFrame = Game.renderCount;
		frame.library.addListener(r);
		r.owner = frame.library;
		return new Part(ox, oy, rotation, scaleX, scaleY, r, tintAndAlpha);
	}

	public final void rotate(final float rot) {
		if (rot != 0) {
			GeometryUtils.tmp.x = offsetX;
			GeometryUtils.tmp.y = offsetY;
			GeometryUtils.rotate(rot, GeometryUtils.tmp);
			offsetX = GeometryUtils.tmp.x;
			offsetY = GeometryUtils.tmp.y;
			this.rotation = rot;
		}
	}
}
